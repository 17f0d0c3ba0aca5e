/*
 * Shows the launch screen, asks the intro endpoint for the server's app version and status, and
 * sends the user on from there. onCreate starts loader 100 and fires the request through the
 * shared DataTask. The completion listener parses the JSON into mTaskError, mVersionRes and
 * version_url, then shows one of three things: an error or notice dialog that closes the screen,
 * an update dialog, or the progress animation. When that animation ends, it opens the guide if the
 * tutorial hasn't been shown, otherwise it tries auto login or opens the login screen. Separately,
 * onResume stores app-link query values in shared preferences.
 */
package com.sm.rookies;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import bolts.AppLinks;

import com.facebook.FacebookSdk;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.sm.rookies.activity.GuideActivity;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.Util;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private final String TAG = SplashActivity.class.getSimpleName();

    /**
     * One instance shared by parseIntro and the dialogs: parseIntro overwrites its code and
     * message, and the dialogs display that message.
     */
    private DataTask.TaskError mTaskError;
    private DataTask mDataTask;
    private DataCallbacks mDataCallbacks;
    private Prefs mPrefs;
    /**
     * Both stay empty until parseIntro reads serverAppVersion and fileUrl from a response.
     */
    private String mVersionRes = "";
    private String version_url = "";

    private ObjectAnimator mProgressBarAnimator;
    private HoloCircularProgressBar mHoloCircularProgressBar;

    private LoaderManager mLm;
    private final int CONST_VAL_LOGIN = 16, CONST_VAL_ATTENDCHECK = 17;
    private LoaderManager mLoadManager;
    private RelativeLayout mylayout;
    private Boolean bCheckAttend;

    private Thread mThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        CLog.initLogger(this);

        // StrictMode 옵션
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll turns off every StrictMode thread check, so blocking disk or network work on
        // the main thread is not flagged.
        StrictMode.setThreadPolicy(policy);

        Util.googleAnalytics("Intro", this);


        mLoadManager = getSupportLoaderManager();
        mLm = getSupportLoaderManager();

        mDataTask = new DataTask(this);
        // Binds the task to mDataCompleteListener, so the intro response lands in onSuccess or
        // onError.
        mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
        // Loader id 100 must match the destroyLoader(100) calls in the listener, which tear this
        // loader down after each outcome.
        mLoadManager.restartLoader(100, null, mDataCallbacks);
        mTaskError = new DataTask.TaskError();

        mPrefs = Prefs.getInstance(this);

        bCheckAttend = false;

        mHoloCircularProgressBar = (HoloCircularProgressBar) findViewById(R.id.holoCircularProgressBar);
        int randomColor = Color.rgb(175, 66, 229);

        mHoloCircularProgressBar.setProgressColor(randomColor);

        randomColor = Color.rgb(33, 33, 33);
        mHoloCircularProgressBar.setProgressBackgroundColor(randomColor);

        mylayout = (RelativeLayout) findViewById(R.id.layout);

        // The response handlers later read mPrefs, mylayout and the progress bar, and all three
        // are assigned above this call.
        requestServerData();


        FacebookSdk.sdkInitialize(getApplicationContext());

        // remove push totalcnt
        SharedPref.setUserInfo("PUSH_COUNT", "0", this);

        // remove badge
        String classname = CommonUtil.getLauncherClassName(getApplicationContext());
        // Broadcasts a badge-count update with count "0" for this package and its launcher class;
        // the count is sent as a string extra.
        Intent intent_badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        intent_badge.putExtra("badge_count_package_name", getPackageName());
        intent_badge.putExtra("badge_count_class_name", classname);
        intent_badge.putExtra("badge_count", "0");
        sendBroadcast(intent_badge);


        // Push Popup In
        if (getIntent().getStringExtra("push_in") != null && getIntent().getStringExtra("push_in").equals("Y")) {
            // The extra is null-checked before equals, so a missing extra leaves PUSH_IN
            // untouched; only the exact value "Y" sets it.
            SharedPref.setUserInfo("PUSH_IN", "Y", this);
        }

    }

    /**
     * Animates the bar's "progress" property from its current value to progress; the end listener
     * below decides the next screen.
     */
    private void animate(HoloCircularProgressBar progressBar, Animator.AnimatorListener listener, final float progress,
                         final int duration) {
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(900);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                // Calling end() jumps the bar straight to its target value instead of leaving it
                // part-drawn.
                animation.end();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs once the bar is full: switches the background, then routes by tutorial
                // state.
                mylayout.setBackgroundResource(R.drawable.bg_splach_520);

                // A false tutorial flag opens GuideActivity with CLEAR_TOP and closes the splash;
                // otherwise auto login decides the next screen.
                if (mPrefs.getTutorialShow() == false) {
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    CheckAutoLogin();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        // An optional extra listener added after the routing one; both callers in this class pass
        // null.
        if (listener != null) {
            mProgressBarAnimator.addListener(listener);

        }
        progressBar.setMarkerProgress(progress);

        mProgressBarAnimator.start();

    }

    /**
     * Same animation setup as animate but with no routing on end; checkAppVersion uses it with
     * duration 0 to reset the bar to 0.
     */
    private void animate2(HoloCircularProgressBar progressBar, Animator.AnimatorListener listener, final float progress,
                          final int duration) {
        mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.setDuration(duration);

        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
                animation.end();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        if (listener != null) {
            mProgressBarAnimator.addListener(listener);
        }
        progressBar.setMarkerProgress(progress);

        mProgressBarAnimator.start();

    }

    @Override
    protected void onResume() {
        super.onResume();

        String gallery = "";
        String _badgecode = "";
        String _badgetype = "";
        String _pdnumber = "";

        // Null when the inbound intent carries no App Links data, in which case the four locals
        // stay empty.
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());

            gallery = targetUrl.getQueryParameter("gallery");
            _badgecode = targetUrl.getQueryParameter("badgeCode");
            _badgetype = targetUrl.getQueryParameter("badgeType");
            _pdnumber = targetUrl.getQueryParameter("pdNumber");
        }

        // Intent data values are the defaults; any non-empty app-link value replaces them, e.g.
        // data gallery=7 with app-link gallery=12 stores 12.
        if (getIntent().getData() != null) {
            String gallery_id = CommonUtil.nvl(getIntent().getData().getQueryParameter("gallery"));
            String badgeCode = CommonUtil.nvl(getIntent().getData().getQueryParameter("badgeCode"));
            String badgeType = CommonUtil.nvl(getIntent().getData().getQueryParameter("badgeType"));
            String pdNumber = CommonUtil.nvl(getIntent().getData().getQueryParameter("pdNumber"));

            if (gallery != null && !gallery.equals("")) {
                gallery_id = gallery;
            }
            if (_badgecode != null && !_badgecode.equals("")) {
                badgeCode = _badgecode;
            }
            if (_badgetype != null && !_badgetype.equals("")) {
                badgeType = _badgetype;
            }
            if (_pdnumber != null && !_pdnumber.equals("")) {
                pdNumber = _pdnumber;
            }

            // 링크에서 본 내 갤러리가 무었인지 sp에 저장해 둔다.
            if (!gallery_id.equals("")) {
                SharedPref.setUserInfo("APPLINK_GALLERY", gallery_id, this);
            }

            // Type and pd number are saved only together with a non-empty badge code, and may
            // themselves be saved as empty strings.
            if (!badgeCode.equals("")) {
                SharedPref.setUserInfo("APPLINK_BADGECODE", badgeCode, this);
                SharedPref.setUserInfo("APPLINK_BADGETYPE", badgeType, this);
                SharedPref.setUserInfo("APPLINK_PDNUMBER", pdNumber, this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the pending intro request when the screen leaves the foreground.
        mDataTask.cancelLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Empty override without super: the back key does nothing while the splash is shown.
     */
    @Override
    public void onBackPressed() {

    }

    private void requestServerData() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            Prefs prefs = Prefs.getInstance(this);
            String strLanguage = "";
            // Language setting 0 sends "kr", 1 sends "en"; any other value leaves the lngCode
            // header empty.
            if (prefs.getLanguage() == 0) {
                strLanguage = "kr";
            } else if (prefs.getLanguage() == 1) {
                strLanguage = "en";
            }

            Log.i(TAG, "[SplashActivity] requestServerData -appver:" + version + " | Language:" + strLanguage);

            // Clears connection data left by an earlier request before the new url and params are
            // set.
            mDataTask.clearConnectData();
            DataValues connData = new DataValues();
            connData.put("url", RookiesURL.INTRO_URL);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("osver", "0");
            params.put("appver", version);

            // Key spelled "parmas" as it stands; the params map carries osver "0" and the
            // installed versionName.
            connData.put("parmas", params);
            mDataTask.setHeader(true);
            mDataTask.setHeaderData("lngCode", strLanguage);
            mDataTask.setConnectData(connData);
            // Starts the request; the result reaches mDataCompleteListener through the
            // DataCallbacks bound in onCreate.
            mDataTask.forceLoad();

        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    private DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

        @Override
        public void onSuccess(int idx, String result) throws JSONException {
            Log.i(TAG, "[SplashActivity] Success Server Data - result : " + result);
            mTaskError = parseIntro(result);

            // errCode 100 is the only success value; anything else, including 999 from a parse
            // failure, shows the error dialog.
            if (mTaskError.code != 100) {
                onError();
            } else {
                // A success message containing SERVER_MESSAGE is a notice, and the second
                // "^^"-separated segment is shown, e.g. "SERVER_MESSAGE^^Back soon" gives "Back
                // soon".
                Boolean found = mTaskError.message.contains("SERVER_MESSAGE");
                if (found) {
                    // Destroyed here because the return below skips the destroyLoader call at the
                    // end of onSuccess.
                    mLoadManager.destroyLoader(100);
                    String[] items = mTaskError.message.split(Pattern.quote("^^"));
                    mTaskError.message = items[1];
                    checkSystemCheck();
                    return;
                } else {
                    checkAppVersion();
                }
            }

            mLoadManager.destroyLoader(100);

        }

        @Override
        public void onError() {
            Log.i(TAG, "[SplashActivity] Error Server Data");
            showErrorMessage();
            mLoadManager.destroyLoader(100);
        }
    };

    private void CheckAutoLogin() {
        // Compared case-insensitively with "true", so "TRUE" also triggers auto login.
        if (mPrefs.getAutoLogin().equalsIgnoreCase("true")) {
            LoginProcess lp = new LoginProcess(this, mLoadManager, this, 1);

            // 로그인 시 필요한 요소들을 setting합니다.
            lp.setLoginData(mPrefs.getUid(), mPrefs.getPw(), "abcdefghijklmn", mPrefs.getToken(), mPrefs.getPdNumber());

            // From here the LoginProcess built with this activity and mLoadManager handles the
            // auto-login request.
            lp.requestAutoLogin();
        } else {
            // Without auto login, opens the login screen and closes the splash.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            Log.d("sunLog", "CheckAutoLogin");
        }
    }

    private void showErrorMessage() {
        // OK dialog with the current mTaskError message; tapping it dismisses the dialog and
        // closes the activity.
        final MessageTypeDialog dlg = new MessageTypeDialog(this);
        dlg.show();
        dlg.setData(getString(R.string.dlg_ok), "", mTaskError.message);
        dlg.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                finish();
            }
        });
    }

    private void checkSystemCheck() {
        // Notice dialog holding the server message; tapping it also closes the app screen, so
        // startup stops here.
        final MessageTypeDialog dlg = new MessageTypeDialog(this);
        dlg.show();
        dlg.setData(getString(R.string.dlg_notice), "", mTaskError.message);
        dlg.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                finish();
            }
        });
    }

    private void checkAppVersion() {
        boolean isUpdate = false;

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            /*
             앱 구버전 분기
			 */
            // app과 비교해서 낮으면 업데이트

            if (compareVersion(CommonUtil.nvl(pi.versionName), CommonUtil.nvl(mVersionRes)) < 0) {
                // Set only when the installed version is strictly lower than the server's; equal
                // or higher versions continue normally.
                isUpdate = true;
            }

            CLog.i(TAG, "checkAppVersion.pi.versionName=" + pi.versionName + ", version_res=" + mVersionRes + ", isUpdate=" + isUpdate);

            if (isUpdate) {
                // 앱 업데이트 Alert
                final MessageTypeDialog dlg = new MessageTypeDialog(this);
                dlg.show();
                dlg.setData(getString(R.string.dlg_notice), "", getString(R.string.dlg_version));

                dlg.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the fileUrl from the intro response through ACTION_VIEW, then
                        // closes the splash.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version_url)));
                        dlg.dismiss();
                        finish();
                    }
                });
            } else {
                // Resets the bar to 0 with a zero-length run, then animates it to full; only the
                // second run carries the routing end listener.
                animate2(mHoloCircularProgressBar, null, 0f, 0);
                mHoloCircularProgressBar.setMarkerProgress(0f);
                animate(mHoloCircularProgressBar, null, 1f, 2000);
                // Marker moved to the end and then hidden, so only the progress arc is visible.
                mHoloCircularProgressBar.setMarkerProgress(1f);
                mHoloCircularProgressBar.setMarkerEnabled(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared fields from the JSON and returns the same mTaskError instance, not a copy.
     */
    private DataTask.TaskError parseIntro(String result) {
        try {
            JSONObject object = new JSONObject(result);

            // A missing key throws JSONException; fields read before the failure keep their new
            // values.
            mVersionRes = object.getString("serverAppVersion");
            version_url = object.getString("fileUrl");

            mTaskError.code = object.getInt("errCode");
            mTaskError.message = object.getString("errMsg");
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures become code 999 with the network-status text, which onSuccess then
            // treats as an error.
            mTaskError.code = 999;
            mTaskError.message = getResources().getString(R.string.network_status);
        } catch (Exception e) {
            e.printStackTrace();
            mTaskError.code = 999;
            mTaskError.message = getResources().getString(R.string.network_status);
        }
        return mTaskError;
    }

    /**
     * Compares dotted version names part by part as numbers (leading digits of each part).
     */
    private static int compareVersion(String a, String b) {
        // Split on a literal dot, e.g. "1.10.2" gives "1", "10", "2".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Keeps the leading digit run after stripping leading zeros: "007rc" becomes "7", and
            // "0" or a missing part becomes "", so "1.0" equals "1".
            String da = i < pa.length ? pa[i].trim().replaceAll("^0*(\\d*).*$", "$1") : "";
            String db = i < pb.length ? pb[i].trim().replaceAll("^0*(\\d*).*$", "$1") : "";
            // Without leading zeros, a longer digit string is the bigger number; comparing strings
            // also avoids integer overflow on long parts. "1.10" vs "1.9" returns 1 at the second
            // part.
            if (da.length() != db.length()) {
                return da.length() < db.length() ? -1 : 1;
            }
            // For equal lengths, character order matches numeric order. The result may be any
            // nonzero size, and callers only check its sign.
            int c = da.compareTo(db);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
