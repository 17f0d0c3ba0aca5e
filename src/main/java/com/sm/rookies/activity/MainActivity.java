/*
 * Runs the main screen: it picks the first screen from one-shot SharedPref keys, switches screens
 * by name, handles the back key, and routes activity results to fragments. In onCreate, app-link
 * keys are read and cleared first, then push-link keys. If neither was present, ROOKIES_FIRST
 * chooses the screen. Then it compares intent grade extras with the stored PD info to show a
 * LevelUpDialog, and registers the installation with Parse. toggleView keeps STACK_TASK, a history
 * of screen names rooted at "main", which onKeyDown pops. Other screens reach the public fields
 * and setters through the static getInstance to pass values before switching.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kakao.Session;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.sm.rookies.R;
import com.sm.rookies.SlideBaseActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.dialog.LevelUpDialog;
import com.sm.rookies.dialog.NoticeDialog;
import com.sm.rookies.dialog.WeeklyPayDialog;
import com.sm.rookies.fragment.MyBadgeFragment;
import com.sm.rookies.fragment.RookiesGallertDetailFragment;
import com.sm.rookies.fragment.SettingFragment;
import com.sm.rookies.fragment.StoreFragment;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlideBaseActivity {

    /**
     * Set to the newest instance in onCreate; getInstance returns null until the first onCreate
     * runs.
     */
    private static MainActivity appInstance;

    /**
     * The string setters below map "0" to true and any other value, null included, to false.
     */
    public Boolean rookieFlag = true;
    public Boolean menuFlag = true;
    public Boolean settingPdInfoFlag = true;
    public Boolean guideFlag = true;
    public Boolean archiveFlag = true;


    public String otherPdNumber = "";
    public String otherPdNumber2 = "";

    public String curRankingTab = "";
    public int curRankingRookie = 2;
    public int curRankingRookieV2 = 0;
    public int curRankingSpinner = 0;
    public Boolean pdFlag = true;
    public Boolean chargeFlag = false;
    public String scheduleData = "";


    public int mRookieID = 0;
    public int mSelectRookieId = 0;
    public int mRookieID2 = 0;
    public String rookieName = "";
    public int scoutPoint = 0;
    public Boolean isMyRookie = false;


    public String mSelectGalleryURL = "";
    public int mSelectGalleryId = 0;

    public int mQuizNum = 0;
    public int mQuizTxt = 0;

    public Boolean isCalendarClick = false;

    public String trainingYear = "";
    public String trainingMonth = "";
    public String trainingDay = "";
    public String trainingThumnail = "";

    public String signDate = "";
    public int signSeq = 0;
    public int btnStatus = 0;

    public String noticeSeq = "";

    public int itemType = 0;

    public int curRkAlign = 0;

    public boolean mIsFirst = true;
    /**
     * True for 3000 ms after the first back press on the root screen; a second press while it is
     * true finishes the activity.
     */
    private boolean m_exitFlag = false;
    private Handler m_exitHandler;

    /**
     * Screen-name history: index 0 is "main" and the last entry is the current screen. toggleView
     * pushes and truncates it, and onKeyDown pops it.
     */
    public ArrayList<String> STACK_TASK = new ArrayList<String>();
    /**
     * Set when onCreate routed from an app link or push link. It skips the default first-screen
     * choice, and the first back press returns to "main" and clears it.
     */
    public boolean isAppLink = false;
    public String mBadgeCode = "";
    public String mBadgeType = "";




    public String facebookSharePage = "";

    /**
     * Replaced in onCreate by the PD info held in ApplicationMain.
     */
    public RookiesData.newMyPDInfo mypdinfo = new RookiesData.newMyPDInfo();

    /**
     * Taken from intent extras through CommonUtil.nvl; an empty new_GradeLevel skips the level-up
     * check in onCreate.
     */
    private String new_GradeLevel = "";
    private String new_Grade = "";
    private String new_GradeName = "";

    public Boolean talking_lack = false;

    public String curationNmae = "";
    public String curationSeq = "";
    public String curationStepseq = "";


    /**
     * When non-empty, a back press shows this screen instead of the previous stack entry, then
     * resets it to "".
     */
    public String pageName = "";
    public String detailName = "";

    /**
     * Shown while sm's menu is open; tapping it toggles the menu so the overlay and menu stay in
     * step.
     */
    private LinearLayout emptyLayout;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        appInstance = this;

        setContentView (R.layout.main_activity_content);

        isFirst = true;

        new_GradeLevel = CommonUtil.nvl(getIntent().getStringExtra("new_GradeLevel"));
        new_Grade = CommonUtil.nvl(getIntent().getStringExtra("new_Grade"));
        new_GradeName = CommonUtil.nvl(getIntent().getStringExtra("new_GradeName"));

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sm.isMenuShowing()) {
                    emptyLayout.setVisibility(View.GONE);
                    sm.showContent(true);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    sm.showMenu();
                }
            }
        });

        // Message 0 is sent 3000 ms after the first back press on the root screen and re-arms the
        // exit toast.
        m_exitHandler = new Handler () {
            @Override
            public void handleMessage (Message msg) {
                switch (msg.what) {
                case 0:
                    m_exitFlag = false;
                    break;
                }
            }
        };

        // Seeds the history so back navigation always has "main" to fall back to.
        STACK_TASK.add("main");

        // The stored value must be a decimal integer string, or Integer.parseInt throws. The key
        // is cleared so the link is used only once.
        if (!CommonUtil.nvl(SharedPref.getUserInfo("APPLINK_GALLERY", this.getApplicationContext())).equals("")) {
            isAppLink = true;
            setmSelectGalleryId(Integer.parseInt(SharedPref.getUserInfo("APPLINK_GALLERY", this.getApplicationContext())));
            SharedPref.setUserInfo("APPLINK_GALLERY", null, this);
            toggleView("rookie_gallery_detail", false);
        }

         // If both link keys are set, both branches run. The stack becomes main,
         // rookie_gallery_detail, badge, and the badge screen is shown last. Only the code and
         // type keys are cleared here.
         if (!CommonUtil.nvl(SharedPref.getUserInfo("APPLINK_BADGECODE", this.getApplicationContext())).equals("")) {
             isAppLink = true;
             mBadgeCode = SharedPref.getUserInfo("APPLINK_BADGECODE", this.getApplicationContext());
             mBadgeType = SharedPref.getUserInfo("APPLINK_BADGETYPE", this.getApplicationContext());
             otherPdNumber = SharedPref.getUserInfo("APPLINK_PDNUMBER", this.getApplicationContext());
             SharedPref.setUserInfo("APPLINK_BADGECODE", null, this);
             SharedPref.setUserInfo("APPLINK_BADGETYPE", null, this);
             toggleView("badge", false);
         }

        // Push 関連
        if (CommonUtil.nvl(SharedPref.getUserInfo("PUSH_IN", this.getApplicationContext())).equals("Y")) {
            String pushlink_type = CommonUtil.nvl(SharedPref.getUserInfo("PUSHLINK_TYPE", this.getApplicationContext()));

            // PUSHLINK_TYPE is cleared at once. The other push keys, PUSH_IN included, are cleared
            // below only when the type was non-empty.
            SharedPref.setUserInfo("PUSHLINK_TYPE", null, this);
            if (!pushlink_type.equals("")) {
                isAppLink = true;
                String pushlink_group_type = CommonUtil.nvl(SharedPref.getUserInfo("PUSHLINK_GROUP_TYPE", this.getApplicationContext()));
                String pushlink_seq = CommonUtil.nvl(SharedPref.getUserInfo("PUSHLINK_SEQ", this.getApplicationContext()));

                if (pushlink_type.equals("training")) {
                    toggleView("training", false);
                } else if (pushlink_type.equals("talking")) {
                    toggleView("talking", false);
                } else if (pushlink_type.equals("notice")) {

                    // Notice group types: A and P/R all show "main"; W opens SettingNotice with
                    // noticeSeq; P and R also pop a dialog built from PUSHLINK_JSON.
                    if (pushlink_group_type.equals("A")) {

                        toggleView("main", false);
                    } else if (pushlink_group_type.equals("W")) {
                        noticeSeq = pushlink_seq;
                        toggleView("SettingNotice", false);
                    } else if (pushlink_group_type.equals("P")) {
                        toggleView("main", false);
                        String str_json = SharedPref.getUserInfo("PUSHLINK_JSON", this.getApplicationContext());
                        SharedPref.setUserInfo("PUSHLINK_JSON", null, this);

                        // A missing "contents" key or malformed JSON throws JSONException before
                        // the dialog is built, so only a stack trace is printed.
                        try {
                            JSONObject obj = new JSONObject(str_json);
                            String contents = obj.getString("contents");
                            final WeeklyPayDialog dialog = new WeeklyPayDialog(this);

                            // Window size is set to fill the parent before show(); data is set
                            // after show().
                            WindowManager.LayoutParams paramsP = dialog.getWindow().getAttributes();
                            paramsP.width = WindowManager.LayoutParams.FILL_PARENT;
                            paramsP.height = WindowManager.LayoutParams.FILL_PARENT;
                            dialog.getWindow().setAttributes(paramsP);
                            dialog.show();

                            dialog.setData(contents);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (pushlink_group_type.equals("R")) {
                        toggleView("main", false);
                        String str_json = SharedPref.getUserInfo("PUSHLINK_JSON", this.getApplicationContext());
                        SharedPref.setUserInfo("PUSHLINK_JSON", null, this);

                        try {
                            JSONObject obj = new JSONObject(str_json);
                            String title = obj.getString("title");
                            String contents = obj.getString("contents");
                            String viewType = obj.getString("viewType");

                            final NoticeDialog dialog = new NoticeDialog(this, viewType);

                            WindowManager.LayoutParams paramsP = dialog.getWindow().getAttributes();
                            paramsP.width = WindowManager.LayoutParams.FILL_PARENT;
                            paramsP.height = WindowManager.LayoutParams.FILL_PARENT;
                            dialog.getWindow().setAttributes(paramsP);
                            dialog.show();

                            // Only "A1" (title, contents) and "A2" (also imgUrl) receive data;
                            // other viewType values show the dialog without calling setData.
                            if (viewType.equals("A1")) {
                                dialog.setData(title, contents);
                            } else if (viewType.equals("A2")) {
                                String img_url = obj.getString("imgUrl");
                                dialog.setData(title, contents, img_url);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (pushlink_type.equals("reply")) {
                    // The sequence is stored as the rookie id before switching, so the reply
                    // screen can read mRookieID; a non-numeric seq makes parseInt throw.
                    mRookieID = Integer.parseInt( pushlink_seq);
                    toggleView("training_reply", false);

                }
                SharedPref.setUserInfo("PUSHLINK_TYPE", null, this.getApplicationContext());
                SharedPref.setUserInfo("PUSHLINK_GROUP_TYPE", null, this.getApplicationContext());
                SharedPref.setUserInfo("PUSHLINK_SEQ", null, this.getApplicationContext());
                SharedPref.setUserInfo("PUSH_IN", null, this.getApplicationContext());
            }
        }

        // Default routing when no link was used: ROOKIES_FIRST "Y" opens rookieList, anything else
        // opens "main".
        if (!isAppLink) {
            if (CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", this.getApplicationContext())).equals("Y")) {
                toggleView("rookieList", false);
            } else {
                toggleView("main", false);
            }
        }

        mypdinfo = ((ApplicationMain) getApplication()).GetPDInfo();

        // A higher grade wins over a higher level. For example, with stored grade 2 and level 3
        // and extras grade "2" and level "4": 2 is not above 2, so 4 > 3 shows the level dialog
        // with "4" and "2". new_Grade must parse whenever new_GradeLevel is set.
        if (!new_GradeLevel.equals("")) {
            if (Integer.parseInt(new_Grade) > mypdinfo.pdGrade) {
                LevelUpDialog dialog = new LevelUpDialog(this, this);
                dialog.show();
                dialog.setData("class", new_GradeName.toLowerCase(), "");
            } else {
                if (Integer.parseInt(new_GradeLevel) > mypdinfo.pdGradeLevel) {
                    LevelUpDialog dialog = new LevelUpDialog(this, this);
                    dialog.show();
                    dialog.setData("level", String.valueOf(new_GradeLevel), String.valueOf(mypdinfo.pdGrade));
                }
            }
        }

        // Parse registration runs only when a PD number is known.
        if (mypdinfo != null) {
            if (mypdinfo.pdNumber != null) {
                parsePushSetting();
            }
        }
    }

    /**
     * Writes PD number, grade, level and language onto the current Parse installation and saves it
     * in the background. On success the installation's deviceToken is copied to the GCMCODE
     * preference. Exceptions during setup are printed and not rethrown, so onCreate continues.
     */
    public void parsePushSetting() {
        try {
            Prefs prefs = Prefs.getInstance(this);
            int strLanguage = prefs.getLanguage();

            ParseAnalytics.trackAppOpened(getIntent());

            // 現在 ParseInstallationを取得して pdNumberを保存
            ParseInstallation.getCurrentInstallation().put("pdNumber", mypdinfo.pdNumber);
            ParseInstallation.getCurrentInstallation().put("loginStatus", 1);
            ParseInstallation.getCurrentInstallation().put("joinDate", "");
            ParseInstallation.getCurrentInstallation().put("grade", mypdinfo.pdGrade);
            ParseInstallation.getCurrentInstallation().put("devicePushYN", "Y");
            ParseInstallation.getCurrentInstallation().put("deviceLng", strLanguage);
            ParseInstallation.getCurrentInstallation().put("gradeLevel", mypdinfo.pdGradeLevel);

            ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {

                @Override
                public void done (ParseException e) {
                    if (e == null) {
                        SharedPref.setUserInfo("GCMCODE", ParseInstallation.getCurrentInstallation().getString("deviceToken"), MainActivity.this);
                    } else {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e);
        }
    }

    public static MainActivity getInstance () {
        return appInstance;
    }

    /**
     * A non-empty viewFlag records the screen in STACK_TASK and shows it through fragmentReplace.
     * An empty viewFlag toggles sm's menu instead. toggleYN true resets the history to "main"
     * first.
     */
    public void toggleView (String viewFlag, boolean toggleYN) {

        if (toggleYN == true) {
            STACK_TASK.clear();
            STACK_TASK.add("main");
        }

        if (!viewFlag.equals("")) {

            // Any screen switch hides the overlay and tells mFrag "N".
            mFrag.onMenuTop("N");
            emptyLayout.setVisibility(View.GONE);
            // "main" resets the history. Other names are pushed unless they equal the current top,
            // so repeated calls for one screen add one entry.
            if (viewFlag.equals("main")) {
                STACK_TASK.clear();
                STACK_TASK.add("main");
            } else if (STACK_TASK.size() > 1) {
                String stack_tmp = STACK_TASK.get(STACK_TASK.size() - 1);
                if (!stack_tmp.equals(viewFlag)) {
                    STACK_TASK.add(viewFlag);
                }
            } else {
                STACK_TASK.add(viewFlag);
            }
            // Truncates the history after the first occurrence of viewFlag, so going back to an
            // earlier screen drops everything above it. Example: [main, a, b] with "a" becomes
            // [main, a, b, a], then stops at index 1 and leaves [main, a].
            ArrayList<String> STACK_TASK_OLD = new ArrayList<String>();
            for (int i = 0; i < STACK_TASK.size(); i++) {
                STACK_TASK_OLD.add(STACK_TASK.get(i));
                if (viewFlag.equals(STACK_TASK.get(i))) {
                    STACK_TASK.clear();
                    STACK_TASK.addAll(STACK_TASK_OLD);
                    break;
                }
            }

            fragmentReplace(viewFlag, false);
        } else {

            if (sm.isMenuShowing()) {
                emptyLayout.setVisibility(View.GONE);
                sm.showContent(true);

                mFrag.onMenuTop("N");
            } else {

                // mFrag.onResume is posted 300 ms later, so it runs after showMenu below has
                // returned.
                Handler mHandler2 = new Handler();
                mHandler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mFrag.onResume();

                    }
                }, 300);

                emptyLayout.setVisibility(View.VISIBLE);
                // menuFlag false makes mFrag receive "Y" for this one opening; it is then reset to
                // true.
                mFrag.onMenuTop(menuFlag.booleanValue() ? "N" : "Y");
                menuFlag = true;
                sm.showMenu();
            }
        }
    }
    public void setTrainingThumnail(String flag) {
        trainingThumnail = flag;
    }

    public void setSignDate(String flag) {
        signDate = flag;
    }

    public void setmSelectGalleryId(int flag) {
        mSelectGalleryId = flag;
    }

    public void setmSelectGalleryURL(String flag) {
        mSelectGalleryURL = flag;
    }

    public void setSettingPdInfoFlag(String flag) {
        if ("0".equals(flag))
            settingPdInfoFlag = true;
        else
            settingPdInfoFlag = false;
    }

    public void setRookieFlag(String flag) {
        if ("0".equals(flag))
            rookieFlag = true;
        else
            rookieFlag = false;
    }

    /**
     * Uses the same "0" means true rule as the other string setters.
     */
    public void setRookieIsFirst(String flag) {
        if ("0".equals(flag))
            mIsFirst = true;
        else
            mIsFirst = false;
    }

    public void setPdFlag(Boolean flag) {
        pdFlag = flag;
    }

    public void setGuideFlag(String flag) {
        if ("0".equals(flag))
            guideFlag = true;
        else
            guideFlag = false;
    }


    public void setMenuFlag(Boolean flag) {
        menuFlag = flag;
    }

    /**
     * An empty flag makes toggleView open or close the menu instead of switching screens.
     */
    public void toggleMainMenu() {
        toggleView("", false);
    }

    public void setOtherPdNumber(String flag) {
        otherPdNumber = flag;
    }

    public void setOtherPdNumber2(String flag) {
        otherPdNumber2 = flag;
    }

    public void setCurRankingTab(String flag) {
        curRankingTab = flag;
    }

    public void setCurRankingRookie(int flag) { curRankingRookie = flag; }

    public void setCurRankingSpinner(int flag) { curRankingSpinner = flag; }

    public void setmRookieID(int flag) { mRookieID = flag; }

    public void setScheduleData(String flag) { scheduleData = flag; }

    public void setrookieName(String flag) { rookieName = flag; }

    public void setScoutPoint(int flag) {
        scoutPoint = flag;
    }

    public void setmQuizNum(int flag) {
        mQuizNum = flag;
    }

    public void setmQuizTxt(int flag) {
        mQuizTxt = flag;
    }

    public void setIsMyRookie(Boolean flag) { isMyRookie = flag; }

    public void setFacebookSharePage(String facebookSharePage) {
        this.facebookSharePage = facebookSharePage;
    }

    public void setTalkingLack(Boolean flag) {
        talking_lack = flag;
    }


    /**
     * Back is checked in order: ROOKIES_FIRST "Y" gets default handling; an open menu is closed; a
     * link entry returns to "main". Otherwise it tries the BACK preference, then the history, then
     * the double-press exit. Other keys go to super.
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        boolean rt = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", this)).equals("Y")) {
                return super.onKeyDown(keyCode, event);
            } else if (sm.isMenuShowing()) {
                // Closes the menu and returns without calling super, so the activity stays.
                emptyLayout.setVisibility(View.GONE);
                sm.showContent(true);
                return rt;
            } else {
                if (isAppLink) {
                    isAppLink = false;
                    // toggleYN true resets the history, so later presses reach the exit check.
                    toggleView("main", true);
                    return rt;
                }
            }

            // ROOKIES_ORDER is cleared on each back press that gets past the checks above.
            SharedPref.setUserInfo("ROOKIES_ORDER", null, this);

           // BACK is a one-shot override target: it is shown and cleared without touching
           // STACK_TASK.
           if(!CommonUtil.nvl(SharedPref.getUserInfo("BACK", this)).equals("")) {
                fragmentReplace(SharedPref.getUserInfo("BACK", this), false);
               SharedPref.setUserInfo("BACK", null, this);
                return rt;

           } else if (STACK_TASK.size() > 1) {
                // Reads the entry below the top before popping, so the previous screen is shown.
                String stack_tmp = STACK_TASK.get(STACK_TASK.size() - 2);

                STACK_TASK.remove(STACK_TASK.size() - 1);

                if (pageName.equals("")) {
                    fragmentReplace(stack_tmp, false);
                } else {
                    // Example: [main, x, talking, y] pops to [main, x, talking]; size 3 > 2
                    // collapses it to [main, talking] before showing "talking".
                    if (pageName.equals("talking")) {
                        if (STACK_TASK.size() > 2) {
                            STACK_TASK.clear();
                            STACK_TASK.add("main");
                            STACK_TASK.add("talking");
                        }
                    }
                    fragmentReplace(pageName, false);
                    pageName = "";
                }
            } else {
                // At the root, the first press shows a toast and arms the flag. A second press
                // within 3000 ms finishes the activity.
                if (!m_exitFlag) {
                    Toast.makeText(this, getString(R.string.exit_press_back_again), Toast.LENGTH_SHORT).show();
                    m_exitFlag = true;
                    m_exitHandler.sendEmptyMessageDelayed(0, 3000);
                } else {
                    finish();
                    rt = super.onKeyDown (keyCode, event);
                }
            }
        } else {
            rt = super.onKeyDown (keyCode, event);
        }

        return rt;
    }

    /**
     * When the KAKAO flag is "Y", it is cleared and the Kakao session may consume the result,
     * which ends handling. Otherwise the result is passed to fragments through their static
     * mFragment by code.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent result) {
        if (SharedPref.getUserInfo("KAKAO", this).equals("Y")) {
            SharedPref.setUserInfo("KAKAO", null, this);
            if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, result)) {
                return;
            }
        }
        if (requestCode == 2061984) {
            ((StoreFragment) StoreFragment.mFragment).onActivityResult(requestCode, resultCode, result);
        }
        // Codes 0 and 1 start a crop in SettingFragment (with no image or with the returned data).
        // The third branch checks resultCode 2, not requestCode.
        if (requestCode == 0) {
            ( (SettingFragment) SettingFragment.mFragment).beginCrop(null, requestCode);
        } else if (requestCode == 1) {
            if (result != null) {
                ( (SettingFragment) SettingFragment.mFragment).beginCrop(result.getData(), requestCode);
            }
        } else if (resultCode == 2) {
            if (result != null) {
                ( (SettingFragment) SettingFragment.mFragment).handleCrop(resultCode, result);
            }
        }

        // facebookSharePage picks which fragment gets codes 195278, 64206 and 64207. Any other
        // value forwards none of them.
        if(facebookSharePage.equals("ROOKIES_GALLERY_DETAIL")) {
            if (requestCode == 195278) {
                ( (RookiesGallertDetailFragment) RookiesGallertDetailFragment.mFragment).onActivityResult(requestCode, resultCode, result);
            } else if (requestCode == 64206) {
                ( (RookiesGallertDetailFragment) RookiesGallertDetailFragment.mFragment).onActivityResult(requestCode, resultCode, result);
            } else if (requestCode == 64207) {
                System.out.println("######*(requestCode == 64207)######");
                ( (RookiesGallertDetailFragment) RookiesGallertDetailFragment.mFragment).onActivityResult(requestCode, resultCode, result);
            }
        } else if(facebookSharePage.equals("MY_BADGE")) {
            if (requestCode == 195278) {
                ( (MyBadgeFragment) MyBadgeFragment.mFragment).onActivityResult(requestCode, resultCode, result);
            } else if (requestCode == 64206) {
                ( (MyBadgeFragment) MyBadgeFragment.mFragment).onActivityResult(requestCode, resultCode, result);
            } else if (requestCode == 64207) {
                ( (MyBadgeFragment) MyBadgeFragment.mFragment).onActivityResult(requestCode, resultCode, result);
            }
        }
    }

    @Override
    public void onStart () {
        super.onStart ();
    }
}
