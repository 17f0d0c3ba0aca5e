/*
 * Shows and edits the user's push notification settings: an on/off toggle and one of four alert
 * modes. onCreateView loads the shared user info from the application, then calls initListeners
 * before initControl, because initControl attaches the listener field that initListeners builds.
 * initControl paints the buttons from the stored user info. Each click repaints the buttons,
 * updates push_yn or push_field, and calls saveInfo. saveInfo stores the mode locally and posts
 * both values to the server through a loader; on a "Y" reply it copies them back into the
 * application's user info.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPushFragment extends Fragment {

    View rootView;
    UButton messageAlarmBtn;
    UButton soundBtn,vibBtn,soundAndVibBtn,noSoundBtn;
    /**
     * bMessageAlarm is true while notifications are shown as off, so the next click on the alarm
     * button turns them on. Initialization and every mode click leave exactly one of the other
     * four flags true, mirroring the highlighted mode button.
     */
    Boolean bMessageAlarm = false,bSound = true, bVib = false, bSoundAndVib = false, bNoSound = false;
    /**
     * Activity-level loader manager; saveInfo runs its request as loader 0 on it.
     */
    private LoaderManager mLm;
    /**
     * Shared user info from the application. It supplies the current push values and the pdNumber
     * and token headers, and it receives the new values after a successful save.
     */
    private RookiesData.newMyPDInfo mPdInfo;
    CustomProgressDialog mProgress;

    /**
     * Server form of the on/off toggle, "Y" or "N"; sent as pushyn.
     */
    private String push_yn = "N";
    /**
     * Selected alert mode as a digit string: "0" for the sound button, "1" vibration, "2" sound
     * and vibration, "3" no sound. It is sent as option and parsed back into devicePushType.
     */
    private String push_field = "0";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_push_content, container, false);

        // initControl reads devicePushYN and devicePushType from this object right away.
        mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
        mLm = getActivity().getSupportLoaderManager();
        mProgress = CustomProgressDialog.CreateProgress(getActivity());

        // Order matters: initControl hands btnClickListener to every button, and that field is
        // null until initListeners assigns it.
        initListeners();
        initControl();
        return rootView;

    }

    /**
     * One listener shared by the title-bar buttons and all setting buttons, dispatched on the
     * clicked view's id.
     */
    View.OnClickListener btnClickListener;

    private void initListeners(){ //리스너 모음

        btnClickListener= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_titlebar_back:
                        MainActivity ma = (MainActivity) getActivity();
                        ma.toggleView("setting", false);
                        break;

                    case R.id.btn_titlebar_menu:
                        ma = (MainActivity) getActivity();
                        ma.toggleMainMenu();
                        break;

                    // The toggle flips on each click. When bMessageAlarm is true, the mode panel
                    // becomes visible and push_yn becomes "Y"; otherwise the panel hides and
                    // push_yn becomes "N". Either way the change is saved at once.
                    case R.id.btn_message_alarm:
                        RelativeLayout pushContentsRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.push_contents);
                        if(bMessageAlarm){
                            pushContentsRelativeLayout.setVisibility(View.VISIBLE);
                            bMessageAlarm = false;
                            messageAlarmBtn.setBackgroundResource(R.drawable.btn_push_alarm_on);
                            push_yn = "Y";
                        }else {
                            pushContentsRelativeLayout.setVisibility(View.GONE);
                            bMessageAlarm = true;
                            messageAlarmBtn.setBackgroundResource(R.drawable.btn_push_alarm_off);
                            push_yn = "N";
                        }
                        saveInfo();

                        break;

                    // Each mode case lights its own button, dims the other three, clears their
                    // flags and saves a new push_field. push_yn is sent unchanged, so choosing a
                    // mode never toggles notifications.
                    case R.id.btn_sound:
                        soundBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
                        bSound = true;
                        vibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bVib = false;
                        soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bSoundAndVib = false;
                        noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bNoSound =false;

                        push_field = "0";
                        saveInfo();
                        break;

                    case R.id.btn_vibration:
                        soundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bSound = false;
                        vibBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
                        bVib = true;
                        soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bSoundAndVib = false;
                        noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bNoSound =false;

                        push_field = "1";
                        saveInfo();
                        break;

                    case R.id.btn_sound_and_vibration:
                        soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
                        bSoundAndVib = true;
                        soundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bSound = false;
                        vibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bVib = false;
                        noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bNoSound =false;

                        push_field = "2";
                        saveInfo();
                        break;

                    case R.id.btn_noSound:
                        noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
                        bNoSound = true;
                        soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bSoundAndVib = false;
                        soundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bSound = false;
                        vibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
                        bVib = false;
                        push_field = "3";
                        saveInfo();
                        break;

                    default:
                        break;
                }
            }
        };

    }

    /**
     * Persists the current push_yn and push_field. The progress dialog shown here is dismissed by
     * the callback on both the null and the parsed-reply paths.
     */
    private void saveInfo()
    {
        mProgress.show();
        DataTask dataTask = new DataTask(getActivity());
        Prefs prefs = Prefs.getInstance(getActivity());

        // The mode is written to local shared preferences before the request is sent, so it is
        // kept locally even if the server call fails or answers with something other than "Y".
        SharedPref.setUserInfo("PUSH_OPTION", push_field, getActivity());

        DataValues connData = new DataValues();
        // Request description: the endpoint under "url" and the two form fields in a map under
        // "parmas".
        connData.put("url", RookiesURL.MODIFY_PUSH_INFO);

        HashMap< String, String > params = new HashMap< String, String >();
        params.put("pushyn", push_yn);
        params.put("option", push_field);

        connData.put("parmas", params);

        // Headers identify the user: pdNumber and token come from the shared user info, plus a
        // language code derived from the saved language setting.
        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
        dataTask.setHeaderData("token", mPdInfo.loginToken);
        dataTask.setConnectData(connData);

        DataCallbacks dataCallbacks = new DataCallbacks(dataTask,new DataCallbacks.OnCompleteListener(){

            @Override
            public void onSuccess(int idx, String result) throws JSONException {
                Log.d("------------", "result " + idx + " : " + result);
                // A null result only closes the progress dialog; the loader is left registered and
                // no state changes.
                if(result == null){

                    mProgress.dismiss();
                }else{

                    JSONObject jObj = new JSONObject(result);
                    // getString throws JSONException when successYN is absent; onSuccess declares
                    // that exception rather than catching it.
                    String success = jObj.getString("successYN");

                    // Only a "Y" reply updates state. push_field is parsed back to an int (e.g.
                    // "2" becomes 2) and written, with push_yn, into mPdInfo. mPdInfo is then
                    // handed back to the application so later readers see the new values, and a
                    // confirmation dialog follows.
                    if (success.equals("Y"))
                    {
                        mPdInfo.devicePushType = Integer.parseInt(push_field);
                        mPdInfo.devicePushYN = push_yn;
                        ApplicationMain appData = ((ApplicationMain)getActivity().getApplication());
                        appData.SetPDInfo(mPdInfo);

                        MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                        mtd.show();
                        mtd.setData(getString(R.string.setting_saved_title), "", getString(R.string.setting_saved_message));
                    }

                    // Loader 0 is destroyed whether or not the reply was "Y", so the next saveInfo
                    // starts from no registered loader.
                    mLm.destroyLoader(0);
                    mProgress.dismiss();

                }
            }
        });
        // Registers dataCallbacks under id 0, replacing any earlier loader with that id on the
        // activity's manager; forceLoad then starts the DataTask.
        mLm.restartLoader(0, null, dataCallbacks);
        dataTask.forceLoad();
    }

    /**
     * Finds the title bar and setting buttons, wires them to btnClickListener, and paints them
     * from mPdInfo so the screen opens showing the stored settings.
     */
    private void initControl(){//컨트롤 모음

        RelativeLayout pushContentsRelativeLayout;

        BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.tv_titlebar_title);
        titleTv.setText(getString(R.string.setting_push_title));

        UButton backBtn = (UButton)rootView.findViewById(R.id.btn_titlebar_back);
        backBtn.setOnClickListener(btnClickListener);
        UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_titlebar_menu);
        menuBtn.setOnClickListener(btnClickListener);

        messageAlarmBtn = (UButton)rootView.findViewById(R.id.btn_message_alarm);
        messageAlarmBtn.setOnClickListener(btnClickListener);
        soundBtn = (UButton)rootView.findViewById(R.id.btn_sound);
        soundBtn.setOnClickListener(btnClickListener);
        vibBtn = (UButton)rootView.findViewById(R.id.btn_vibration);
        vibBtn.setOnClickListener(btnClickListener);
        soundAndVibBtn = (UButton)rootView.findViewById(R.id.btn_sound_and_vibration);
        soundAndVibBtn.setOnClickListener(btnClickListener);
        noSoundBtn = (UButton)rootView.findViewById(R.id.btn_noSound);
        noSoundBtn.setOnClickListener(btnClickListener);


        pushContentsRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.push_contents);
        // Any devicePushYN other than "Y" after CommonUtil.nvl counts as off: the panel is hidden,
        // bMessageAlarm is true and push_yn is "N".
        if(CommonUtil.nvl(mPdInfo.devicePushYN).equals("Y")){
            pushContentsRelativeLayout.setVisibility(View.VISIBLE);
            bMessageAlarm = false;
            messageAlarmBtn.setBackgroundResource(R.drawable.btn_push_alarm_on);
            push_yn = "Y";
        }else {
            pushContentsRelativeLayout.setVisibility(View.GONE);
            bMessageAlarm = true;
            messageAlarmBtn.setBackgroundResource(R.drawable.btn_push_alarm_off);
            push_yn = "N";
        }

        // Mirrors the click cases for modes 0 to 3. A devicePushType outside 0–3 matches no
        // branch, so the mode buttons keep their layout backgrounds and push_field keeps its
        // default "0". A later toggle save would send that "0".
        if(mPdInfo.devicePushType == 0){
            soundBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
            bSound = true;
            vibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bVib = false;
            soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bSoundAndVib = false;
            noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bNoSound =false;

            push_field = "0";
        }
        else if(mPdInfo.devicePushType == 1){
            soundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bSound = false;
            vibBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
            bVib = true;
            soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bSoundAndVib = false;
            noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bNoSound =false;

            push_field = "1";
        }
        else if(mPdInfo.devicePushType == 2){
            soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
            bSoundAndVib = true;
            soundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bSound = false;
            vibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bVib = false;
            noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bNoSound =false;

            push_field = "2";
        }
        else if(mPdInfo.devicePushType == 3){
            noSoundBtn.setBackgroundResource(R.drawable.btn_push_mode_on);
            bNoSound = true;
            soundAndVibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bSoundAndVib = false;
            soundBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bSound = false;
            vibBtn.setBackgroundResource(R.drawable.btn_push_mode_off);
            bVib = false;
            push_field = "3";
        }

    }

}
