/*
 * Lets the user switch the app between Korean and English and reports the choice to the server.
 * Tapping a language button stores the index in Prefs at once, swaps the two radio backgrounds and
 * calls saveInfo, which sends the choice through a DataTask run under loader 0. When the reply has
 * successYN "Y", the shared PD info in ApplicationMain gets the new language, the locale is
 * changed, a flag is written to SharedPref and a dialog is shown; dismissing that dialog returns
 * to the setting screen. initControl sets the starting radio state from the PD info's language and
 * falls back to Prefs.
 */
package com.sm.rookies.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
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

public class SettingLanguageFragment extends Fragment
{
	private final String TAG = SettingLanguageFragment.class.getSimpleName();

	UButton koreanBtn;
	UButton englishBtn;

	Prefs mPrefs;

	CustomProgressDialog mProgress;
	View.OnClickListener btnClickListener;
	View rootView;
	private LoaderManager mLm;
	private RookiesData.newMyPDInfo mPdInfo;
	/**
	 * "0" means Korean and "1" means English, matching the index written to Prefs; saveInfo sends
	 * it as "option", and a successful reply copies it into deviceLanguage.
	 */
	private String option_str = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_setting_language, container, false);
		mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		initListeners();
		initControl();

		return rootView;
	}

	private void initListeners()
	{
		btnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.btn_back: // 닫기
					{
						CLog.i(TAG,"[btn_include_title_bar_back] btn_include_title_bar_back");
						((MainActivity) getActivity()).toggleView("setting", false);
					}
					break;
				case R.id.btn_setting_language_kr: // 언어설정 한국어
					// Prefs changes before the request is built, so the lngCode header in saveInfo
					// already carries the new choice.
					mPrefs.setLanguage(0, true);
					// a_radion_3_off marks the chosen button and a_radion_btn_off marks the other
					// one; the same pair is used in initControl.
					koreanBtn.setBackgroundResource(R.drawable.a_radion_3_off);
					englishBtn.setBackgroundResource(R.drawable.a_radion_btn_off);
					option_str = "0";

					saveInfo();

					break;
				case R.id.btn_setting_language_en: // 언어설정 영문
					mPrefs.setLanguage(1, true);
					koreanBtn.setBackgroundResource(R.drawable.a_radion_btn_off);
					englishBtn.setBackgroundResource(R.drawable.a_radion_3_off);
					option_str = "1";

					saveInfo();
					break;

				case R.id.btn_menu: // 메뉴
					{
						CLog.i(TAG,"[btn_include_title_bar_menu_btn] btn_include_title_bar_menu_btn");
						((MainActivity) getActivity()).toggleMainMenu();
					}
					break;

				}
			}
		};

	}

	/**
	 * Shows the progress dialog and sends option_str; the progress is dismissed only in the
	 * callback, both for a null result and once a JSON reply has been handled.
	 */
	private void saveInfo()
	{
		mProgress.show();

		DataTask dataTask = new DataTask(getActivity());
		Prefs prefs = Prefs.getInstance(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.MODIFY_LANG_INFO);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("option", option_str);
		connData.put("parmas", params);

		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		// Util.languageStr turns the index just stored in Prefs into the lngCode value.
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);

		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException
			{
				CLog.d("------------", "result " + idx + " : " + result);

				// A null result only closes the progress. No message is shown and loader 0 is left
				// as it is.
				if (result == null)
				{
					mProgress.dismiss();

				} else
				{
					final JSONObject mInfo = new JSONObject(result);
					// Only "Y" applies the change. Any other value skips straight to releasing the
					// loader and closing the progress, with no message.
					if (mInfo.getString("successYN").equals("Y"))
					{
						mPdInfo.deviceLanguage = option_str;

						final MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
						mtd.show();
						mtd.setData(getString(R.string.lang_set_success2), "", getString(R.string.msg_type_dialog_txt_ok));

						// Prefs was set in the same onClick as option_str, so the two agree. For
						// example, an English tap gives Prefs 1 and option_str "1", then
						// pdLanguage "EN" and locale "en".
						if (mPrefs.getLanguage() == 0)
						{
							mPdInfo.pdLanguage = "KR";
							CommonUtil.setLocale(getActivity(),"kr");
						} else if (mPrefs.getLanguage() == 1)
						{
							mPdInfo.pdLanguage = "EN";
							CommonUtil.setLocale(getActivity(),"en");
						}
						

						SharedPref.setUserInfo("SETTING_LANGUAGE", "Y", getActivity()); // 언어변경여부 확인

						((ApplicationMain) getActivity().getApplication()).SetPDInfo(mPdInfo);// 전역변수
																								// 재설정

						mtd.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog)
							{
								((MainActivity) getActivity()).toggleView("setting", false);
							}
						});

					}
					// Loader 0 is released once the reply is handled; the next tap registers it
					// again through restartLoader.
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
			}
		});

		// restartLoader registers the new callbacks, holding this call's DataTask, under id 0 and
		// replaces any earlier loader 0; forceLoad then starts the request.
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}

	private void initControl()
	{
		mPrefs = Prefs.getInstance(getActivity());
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.tv_title);
		titleTv.setText(getString(R.string.setting_language_title_txt)); // 언어설정

		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(btnClickListener);

		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(btnClickListener);

		koreanBtn = (UButton) rootView.findViewById(R.id.btn_setting_language_kr);
		koreanBtn.setOnClickListener(btnClickListener);

		englishBtn = (UButton) rootView.findViewById(R.id.btn_setting_language_en);
		englishBtn.setOnClickListener(btnClickListener);

		// The PD info's language takes precedence: "KR" or "EN" chooses the button, and any other
		// value falls back to Prefs.
		if (CommonUtil.nvl(mPdInfo.pdLanguage).equals("KR"))
		{
			koreanBtn.setBackgroundResource(R.drawable.a_radion_3_off);
			englishBtn.setBackgroundResource(R.drawable.a_radion_btn_off);

		} else if (CommonUtil.nvl(mPdInfo.pdLanguage).equals("EN"))
		{
			koreanBtn.setBackgroundResource(R.drawable.a_radion_btn_off);
			englishBtn.setBackgroundResource(R.drawable.a_radion_3_off);

		} else
		{

			// Here only index 0 counts as Korean; any other stored index shows English as chosen.
			if (mPrefs.getLanguage() == 0)
			{
				koreanBtn.setBackgroundResource(R.drawable.a_radion_3_off);
				englishBtn.setBackgroundResource(R.drawable.a_radion_btn_off);
			} else
			{
				koreanBtn.setBackgroundResource(R.drawable.a_radion_btn_off);
				englishBtn.setBackgroundResource(R.drawable.a_radion_3_off);
			}

		}
	}

}
