/*
 * Runs the sign-up form. Each button press reads the e-mail and nickname fields and runs local
 * checks. The e-mail and nickname are each confirmed with the server through its own request and
 * loader id. On a good reply the accepted value is stored in checkedEmail or checkedNick. Joining
 * needs the current fields to equal those stored values exactly. Every request goes through
 * request(), and every reply goes through parse(). parse() frees the loader, hides the progress
 * dialog and turns the reply into JSON before the caller reads successYN.
 */
package com.sm.rookies.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.EmailCheckDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.NickCheckDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.CustomEditText;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form: checks the e-mail and the nickname with the server, registers the member, keeps the
 * entered values in the PD info's joinInfo and opens ActivityEmailCertification.
 */
public class JoinActivity extends BaseActivity {

	/**
	 * Loader ids, one per kind of request. parse() destroys the loader with the same id, so the
	 * ids must stay distinct.
	 */
	private final int CONST_VAL_EMAIL_CHECK = 0;
	private final int CONST_VAL_NICK_CHECK = 1;
	private final int CONST_VAL_JOIN = 2;

	CustomEditText emailEt;
	CustomEditText pwEt;
	CustomEditText nickEt;

	Prefs mPrefs;
	CustomProgressDialog mProgress;
	private LoaderManager mLm;

	View.OnClickListener btnClickListener;

	/* The values that passed their check; a field edited afterwards must be checked again. */
	String checkedEmail = null;
	String checkedNick = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);

		mPrefs = Prefs.getInstance(this);
		mLm = getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(this);

		initListener();
		initControls();
	}

	private void initListener() {
		btnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are read on every click, even when only one is used.
				String email = emailEt.getText().toString();
				String nick = nickEt.getText().toString();
				switch (v.getId()) {
					case R.id.btn_back:
						onBackPressed();
						break;

					case R.id.join_email_check_btn:
						if (checkEmail(email))
							requestEmailCheck(email);
						break;

					case R.id.join_nick_check_btn:
						if (checkNick(nick))
							requestNickCheck(nick);
						break;

					case R.id.join_btn:
						// The checks run in order and stop at the first failure. For example, an
						// empty e-mail shows only the e-mail alert and never checks the password.
						if (!checkEmail(email) || !checkPw() || !checkNick(nick))
							break;
						if (!email.equals(checkedEmail)) {
							alert(getString(R.string.join_need_email_check));
						} else if (!nick.equals(checkedNick)) {
							alert(getString(R.string.join_need_nick_check));
						} else {
							requestJoin(email, pwEt.getText().toString(), nick);
						}
						break;
				}
			}
		};
	}

	private void initControls() {
		emailEt = (CustomEditText) findViewById(R.id.join_email);
		pwEt = (CustomEditText) findViewById(R.id.join_pw);
		nickEt = (CustomEditText) findViewById(R.id.join_nick);

		((UButton) findViewById(R.id.btn_back)).setOnClickListener(btnClickListener);
		((UButton) findViewById(R.id.join_email_check_btn)).setOnClickListener(btnClickListener);
		((UButton) findViewById(R.id.join_nick_check_btn)).setOnClickListener(btnClickListener);
		((UButton) findViewById(R.id.join_btn)).setOnClickListener(btnClickListener);
	}

	// Same rules and messages as LoginActivity.
	private boolean checkEmail(String email) {
		if (email.length() == 0) {
			alert(getString(R.string.login_null_id));
			return false;
		} else if (CommonUtil.isValidEmail(email) == false) {
			alert(getString(R.string.login_err_id));
			return false;
		}
		return true;
	}

	private boolean checkPw() {
		// The length counts characters. For example, 5 characters fail, and 6 or 32 pass.
		int len = pwEt.getText().length();
		if (len == 0) {
			alert(getString(R.string.login_null_pw));
			return false;
		} else if (!(len >= 6 && len <= 32)) {
			alert(getString(R.string.login_err_pw));
			return false;
		}
		return true;
	}

	// Same length rule as SettingPDInfoFragment.
	private boolean checkNick(String nick) {
		// A nickname of only spaces counts as empty. A nickname with spaces around it is still
		// sent untrimmed.
		if (nick.trim().length() == 0) {
			alert(getString(R.string.join_null_nick));
			return false;
		} else if (CommonUtil.getLength(nick) > 16) {
			alert(getString(R.string.nick_too_long));
			return false;
		}
		return true;
	}

	private void alert(String msg) {
		MessageTypeDialog mtd = new MessageTypeDialog(JoinActivity.this);
		mtd.show();
		mtd.setData(getString(R.string.join_title), "", msg);
	}

	private void requestEmailCheck(final String email) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		request(CONST_VAL_EMAIL_CHECK, RookiesURL.EMAIL_CHECK_URL, params, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				JSONObject obj = parse(CONST_VAL_EMAIL_CHECK, result);
				if (obj == null)
					return;
				boolean ok = obj.optString("successYN").equals("Y");
				// A refused reply clears the stored value, so an e-mail accepted earlier no longer
				// allows joining.
				checkedEmail = ok ? email : null;
				new EmailCheckDialog(JoinActivity.this, ok, email).show();
			}
		});
	}

	private void requestNickCheck(final String nick) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("nickname", nick);
		request(CONST_VAL_NICK_CHECK, RookiesURL.NICK_CHECK_URL, params, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				JSONObject obj = parse(CONST_VAL_NICK_CHECK, result);
				if (obj == null)
					return;
				boolean ok = obj.optString("successYN").equals("Y");
				// As with the e-mail, a refused nickname clears the value accepted earlier.
				checkedNick = ok ? nick : null;
				new NickCheckDialog(JoinActivity.this, ok, nick).show();
			}
		});
	}

	private void requestJoin(String email, String pw, String nick) {
		// Device id as LoginProcess gets it.
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		final RookiesData.JoinInfo joinInfo = new RookiesData.JoinInfo();
		joinInfo.email = email;
		joinInfo.password = pw;
		joinInfo.nickname = nick;
		joinInfo.deviceid = telephony.getDeviceId();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", joinInfo.email);
		params.put("pwd", joinInfo.password);
		params.put("nickname", joinInfo.nickname);
		params.put("device", "A");
		params.put("deviceid", joinInfo.deviceid);
		// The password is sent as typed, together with the device id read above.
		request(CONST_VAL_JOIN, RookiesURL.RESIST_MEMBER_URL, params, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				JSONObject obj = parse(CONST_VAL_JOIN, result);
				if (obj == null)
					return;
				// On success the join data is kept on the application's PD info before the
				// certification screen opens. This screen then closes.
				if (obj.optString("successYN").equals("Y")) {
					((ApplicationMain) getApplication()).GetPDInfo().joinInfo = joinInfo;
					Intent intent = new Intent(JoinActivity.this, ActivityEmailCertification.class);
					startActivity(intent);
					finish();
				} else {
					// Shows the server's errMsg, or a general error text when errMsg is empty.
					alert(CommonUtil.nvl(obj.optString("errMsg"), getString(R.string.dialog_err_other)));
				}
			}
		});
	}

	/**
	 * Sends one form POST with only the lngCode header, as the login request does.
	 */
	private void request(int id, String url, HashMap<String, String> params, DataCallbacks.OnCompleteListener listener) {
		// The dialog is shown only once, however many requests overlap. The first reply to reach
		// parse() dismisses it.
		if (!mProgress.isShowing())
			mProgress.show();

		DataTask dataTask = new DataTask(this);
		DataValues connData = new DataValues();
		connData.put("url", url);
		connData.put("parmas", params);

		dataTask.setHeader(true);
		dataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		dataTask.setConnectData(connData);

		// restartLoader replaces any loader already running under this id. forceLoad then starts
		// the task.
		mLm.restartLoader(id, null, new DataCallbacks(dataTask, listener));
		dataTask.forceLoad();
	}

	/**
	 * Ends the request and returns its reply, or null after showing an error when there is none or
	 * it can't be read.
	 */
	private JSONObject parse(int id, String result) {
		// The loader is freed and the dialog dismissed before the result is read, so both happen
		// even on a failed reply.
		mLm.destroyLoader(id);
		mProgress.dismiss();
		try {
			// A null result is treated as a network failure. Text that is not JSON gets the parse
			// error instead.
			if (result != null)
				return new JSONObject(result);
			alert(getString(R.string.common_err_network_message));
		} catch (JSONException e) {
			alert(getString(R.string.common_err_parse_message));
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		// LoginActivity finished itself when it opened this screen, so back goes to a new one.
		startActivity(new Intent(this, LoginActivity.class));
		// Closing this screen leaves only the new LoginActivity.
		finish();
	}
}
