/*
 * Lets the user withdraw membership by choosing one of five reasons, with free text allowed for
 * the last one, and confirming in a dialog. onCreateView creates a single DataTask bound to loader
 * 1 and wires the five radio buttons, each of which sets opt_value. It also wires the OK button,
 * which warns when no reason is chosen and otherwise opens MemberOutDialog, whose left button
 * calls member_out. member_out fills the shared task with the reason, the optional text and the
 * language, member number and token headers, then starts it. mDataCompleteListener sends a
 * successful user to LoginActivity and finishes the activity, or handles the error code from the
 * reply.
 */
package com.sm.rookies.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.sm.rookies.R;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MemberOutDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomEditText;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingMemberOutFragment extends Fragment
{
	private final String TAG = SettingMemberOutFragment.class.getSimpleName();

	private View.OnClickListener relativeLayoutClickListener;
	private View rootView;
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	private LoaderManager mLoadManager;
	/**
	 * Holds the code and message from the last failed reply; member_out resets it with Init before
	 * each request, and mDataCompleteListener fills it in.
	 */
	private DataTask.TaskError mTaskError;
	private CustomProgressDialog mProgress;
	/**
	 * -1 means no reason has been chosen yet; a tap on opt_0 to opt_4 sets it to 0 to 4.
	 */
	private int opt_value = -1;
	private UButton opt_0;
	private UButton opt_1;
	private UButton opt_2;
	private UButton opt_3;
	private UButton opt_4;
	private CustomEditText et_txt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_setting_memout, container, false);

		// Runs before initControls (called near the end of this method), which hands
		// relativeLayoutClickListener to the title-bar buttons.
		initListeners();

		mDataTask = new DataTask(getActivity());
		mLoadManager = getActivity().getSupportLoaderManager();
		mTaskError = new DataTask.TaskError();
		// mDataCompleteListener is a field initializer, so it already exists when this line runs.
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Loader 1 is tied to mDataTask when the view is created; member_out later only refills
		// and force-loads that same task. A loader 1 left from an earlier visit is destroyed
		// first, so the new one is not kept pending behind it.
		mLoadManager.destroyLoader(1);
		mLoadManager.restartLoader(1, null, mDataCallbacks);

		mProgress = CustomProgressDialog.CreateProgress(getActivity());

		et_txt = (CustomEditText) rootView.findViewById(R.id.et_txt);
		// The free-text box stays hidden until option 4 is chosen.
		et_txt.setVisibility(View.GONE);

		opt_0 = (UButton) rootView.findViewById(R.id.opt_0);
		opt_1 = (UButton) rootView.findViewById(R.id.opt_1);
		opt_2 = (UButton) rootView.findViewById(R.id.opt_2);
		opt_3 = (UButton) rootView.findViewById(R.id.opt_3);
		opt_4 = (UButton) rootView.findViewById(R.id.opt_4);

		UButton btn_ok = (UButton) rootView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// With no reason chosen, only an information dialog appears and nothing is sent.
				if (opt_value == -1)
				{
					MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
					mtd.show();
					mtd.setData(getString(R.string.txt_member_out_info04), "", getString(R.string.msg_type_dialog_txt_ok));
				} else
				{
					final MemberOutDialog dialogP = new MemberOutDialog(rootView.getContext());

					// The confirmation dialog's window is set to fill the screen before it is
					// shown.
					ViewGroup.LayoutParams paramsP = dialogP.getWindow().getAttributes();
					paramsP.width = ViewGroup.LayoutParams.MATCH_PARENT;
					paramsP.height = ViewGroup.LayoutParams.MATCH_PARENT;
					dialogP.getWindow().setAttributes((WindowManager.LayoutParams) paramsP);

					dialogP.show();

					dialogP.setListener("left", new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// The left button confirms: it starts the request and then closes the
							// dialog, while the progress from member_out stays visible.
							member_out();
							dialogP.dismiss();
						}
					}, "right", new View.OnClickListener() {

						@Override
						public void onClick(View v)
						{
							// The right button only closes the dialog, and opt_value keeps its
							// value.
							dialogP.dismiss();
						}
					});
				}
			}
		});

		UButton btn_cancel = (UButton) rootView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).toggleView("setting", false);
			}
		});

		opt_0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Each option handler marks its own button as chosen and the other four as not
				// chosen; options 0 to 3 also hide and clear the text box, so coming back to
				// option 4 starts with an empty box.
				opt_value = 0;
				opt_0.setBackgroundResource(R.drawable.a_radion_3_off);
				opt_1.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_2.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_3.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_4.setBackgroundResource(R.drawable.a_radion_btn_off);

				et_txt.setVisibility(View.GONE);
				et_txt.setText("");
			}
		});
		opt_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				opt_value = 1;
				opt_1.setBackgroundResource(R.drawable.a_radion_3_off);
				opt_0.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_2.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_3.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_4.setBackgroundResource(R.drawable.a_radion_btn_off);

				et_txt.setVisibility(View.GONE);
				et_txt.setText("");
			}
		});
		opt_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				opt_value = 2;
				opt_2.setBackgroundResource(R.drawable.a_radion_3_off);
				opt_0.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_1.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_3.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_4.setBackgroundResource(R.drawable.a_radion_btn_off);

				et_txt.setVisibility(View.GONE);
				et_txt.setText("");
			}
		});
		opt_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				opt_value = 3;
				opt_3.setBackgroundResource(R.drawable.a_radion_3_off);
				opt_0.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_1.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_2.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_4.setBackgroundResource(R.drawable.a_radion_btn_off);

				et_txt.setVisibility(View.GONE);
				et_txt.setText("");
			}
		});
		opt_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				opt_value = 4;
				opt_4.setBackgroundResource(R.drawable.a_radion_3_off);
				opt_0.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_1.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_2.setBackgroundResource(R.drawable.a_radion_btn_off);
				opt_3.setBackgroundResource(R.drawable.a_radion_btn_off);
				// Option 4 shows the box without clearing it, so any text typed earlier is kept.
				et_txt.setVisibility(View.VISIBLE);
			}
		});

		initControls();

		return rootView;
	}

	private void initControls()
	{
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.tv_title);
		titleTv.setText(getString(R.string.member_out_title)); // 회원탈퇴

		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);

		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);

	}

	private void initListeners()
	{
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{

				case R.id.btn_back: // 닫기
					((MainActivity) getActivity()).toggleView("setting", false);
					break;

				case R.id.btn_menu: // 메뉴
					((MainActivity) getActivity()).toggleMainMenu();
					break;

				}
			}
		};

	}

	/**
	 * Reuses mDataTask, which is already bound to loader 1, and overwrites its headers and connect
	 * data on each call before force-loading it.
	 */
	private void member_out()
	{
		Log.i(TAG, "[RookiesListActivity] request Server Data");

		mProgress.show();

		mTaskError.Init();

		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		Prefs mPrefs = Prefs.getInstance(getActivity());

		String strLanguage = "";
		// Same mapping as elsewhere: 0 maps to "kr", 1 to "en", and anything else to an empty
		// string.
		if (mPrefs.getLanguage() == 0)
		{
			strLanguage = "kr";
		} else if (mPrefs.getLanguage() == 1)
		{
			strLanguage = "en";
		}

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.MEMBER_OUT);
		HashMap<String, String> params = new HashMap<String, String>();
		// opt is sent as a decimal string, for example 4 becomes "4"; reason is added only for 4
		// and may be an empty string.
		params.put("opt", String.valueOf(opt_value));
		if (opt_value == 4)
			params.put("reason", et_txt.getText().toString());
		connData.put("parmas", params);

		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException
		{
			Log.i(TAG, "[RookiesListActivity] Success Server Data-" + "xxxxxxxxxxxxxxxxxxxx" + result);

			// The result goes straight to JSONObject, and reading successYN with getString throws
			// JSONException when the key is absent.
			JSONObject obj = new JSONObject(result);

			// On "Y" the user sees a toast, LoginActivity is started and this activity is
			// finished.
			if (obj.getString("successYN").equals("Y"))
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.txt_member_out_info05), Toast.LENGTH_LONG).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else
			{
				// errCode must be present as an int; errMsg is optional and falls back to the
				// generic server error text.
				mTaskError.code = obj.getInt("errCode");
				mTaskError.message = obj.optString("errMsg", getResources().getString(R.string.txt_dialog_server_errMsg));

				// Code 100 only closes the progress, with no dialog. Any other code, for example
				// 3, shows a dialog with the reply's errMsg through onError.
				if (mTaskError.code == 100)
				{
					mProgress.dismiss();
				} else
				{
					onError();
				}
			}
		}

		// Closes the progress and shows mTaskError.message. If the code is still 100 here, it
		// becomes 999 with the generic message, so a dialog never shows 100's own text.
		public void onError()
		{
			Log.i(TAG, "[RookiesListActivity] Error Server Data");
			mProgress.dismiss();

			if (mTaskError.code == 100)
			{
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.txt_dialog_server_errMsg);
			}
			showServerErrorDialog(mTaskError.message);
		}
	};

	/**
	 * Shows a MessageTypeDialog titled with the server-error string, with msg passed as the third
	 * setData argument.
	 */
	private void showServerErrorDialog(String msg)
	{
		Log.i(TAG, "[RookiesListActivity] show server error dialog : " + msg);

		MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.show();
		dialog.setData(getResources().getString(R.string.txt_dialog_server_title), "", msg);
	}

}
