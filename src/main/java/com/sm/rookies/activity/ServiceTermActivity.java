/*
 * Collects the member's agreement to three terms. Each check button flips one entry of checks and
 * swaps its image. The agree button sends smRookiesAgreeYN=Y only when all three are on, with the
 * token and pdNumber as headers. On a successful reply login() saves those values to Prefs and
 * hands control to LoginProcess. Each extra that is missing falls back to the value stored in
 * Prefs.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Terms the member has not yet agreed to. Each row opens its full text and has its own check; once
 * all are checked the agreement is sent and the login is run again with the token it was given.
 * LoginProcess passes token, pdNumber and Id on error -25; on smRookiesAgreeYN "F" it passes no
 * extras but has already stored them in Prefs.
 */
public class ServiceTermActivity extends BaseActivity {

	private final int CONST_VAL_AGREE = 0;

	/**
	 * The two arrays run in parallel: index 0 is the member terms, 1 the use terms and 2 the
	 * privacy terms.
	 */
	UButton[] checkBtns = new UButton[3];
	boolean[] checks = new boolean[3];

	Prefs mPrefs;
	CustomProgressDialog mProgress;
	private LoaderManager mLm;

	String token;
	String pdNumber;
	String Id;

	View.OnClickListener btnClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_term);

		mPrefs = Prefs.getInstance(this);
		mLm = getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(this);

		// An extra, when present, wins over the Prefs value through CommonUtil.nvl.
		token = CommonUtil.nvl(getIntent().getStringExtra("token"), mPrefs.getToken());
		pdNumber = CommonUtil.nvl(getIntent().getStringExtra("pdNumber"), mPrefs.getPdNumber());
		Id = CommonUtil.nvl(getIntent().getStringExtra("Id"), mPrefs.getUid());

		initListener();
		initControls();
	}

	private void initListener() {
		btnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.term_member_check:
						toggle(0);
						break;
					case R.id.term_use_check:
						toggle(1);
						break;
					case R.id.term_private_check:
						toggle(2);
						break;
					case R.id.term_member_view:
						startActivity(new Intent(ServiceTermActivity.this, MemberTextActivity.class));
						break;
					case R.id.term_use_view:
						startActivity(new Intent(ServiceTermActivity.this, UseTextActivity.class));
						break;
					case R.id.term_private_view:
						startActivity(new Intent(ServiceTermActivity.this, PrivateActivity.class));
						break;
					case R.id.term_agree_btn:
						// All three must be checked. Two out of three only shows the reminder.
						if (checks[0] && checks[1] && checks[2]) {
							requestAgree();
						} else {
							alert(getString(R.string.terms_need_agree));
						}
						break;
				}
			}
		};
	}

	private void initControls() {
		checkBtns[0] = (UButton) findViewById(R.id.term_member_check);
		checkBtns[1] = (UButton) findViewById(R.id.term_use_check);
		checkBtns[2] = (UButton) findViewById(R.id.term_private_check);
		for (UButton btn : checkBtns)
			btn.setOnClickListener(btnClickListener);

		((UButton) findViewById(R.id.term_member_view)).setOnClickListener(btnClickListener);
		((UButton) findViewById(R.id.term_use_view)).setOnClickListener(btnClickListener);
		((UButton) findViewById(R.id.term_private_view)).setOnClickListener(btnClickListener);
		((UButton) findViewById(R.id.term_agree_btn)).setOnClickListener(btnClickListener);
	}

	private void toggle(int i) {
		// Flips the state and the image together. For example, pressing twice returns to check_off
		// with the entry false.
		checks[i] = !checks[i];
		checkBtns[i].setBackgroundResource(checks[i] ? R.drawable.check_on : R.drawable.check_off);
	}

	private void alert(String msg) {
		MessageTypeDialog mtd = new MessageTypeDialog(ServiceTermActivity.this);
		mtd.show();
		mtd.setData(getString(R.string.terms_title), "", msg);
	}

	private void requestAgree() {
		// Unlike the join screen, the dialog is shown here without checking whether it is already
		// visible.
		mProgress.show();

		DataTask dataTask = new DataTask(this);
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ADD_SM_RESIST_MEMBER_URL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("smRookiesAgreeYN", "Y");
		connData.put("parmas", params);

		dataTask.setHeader(true);
		dataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		// The agreement is tied to the member through these two headers. No member field goes in
		// the body.
		dataTask.setHeaderData("pdNumber", pdNumber);
		dataTask.setHeaderData("token", token);
		dataTask.setConnectData(connData);

		mLm.restartLoader(CONST_VAL_AGREE, null, new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				// This loader is freed first, so login() can use id 0 again for LoginProcess.
				mLm.destroyLoader(CONST_VAL_AGREE);
				mProgress.dismiss();
				if (result == null) {
					alert(getString(R.string.common_err_network_message));
					return;
				}
				JSONObject obj;
				try {
					obj = new JSONObject(result);
				} catch (JSONException e) {
					alert(getString(R.string.common_err_parse_message));
					return;
				}
				// Only a successful reply leads on to the login. Any other reply shows errMsg, or
				// a general error text.
				if (obj.optString("successYN").equals("Y")) {
					login();
				} else {
					alert(CommonUtil.nvl(obj.optString("errMsg"), getString(R.string.dialog_err_other)));
				}
			}
		}));
		dataTask.forceLoad();
	}

	/**
	 * Logs in again with the token the terms were agreed under, as SplashActivity does; LoginProcess
	 * routes on and finishes this screen, or sends it to LoginActivity if that fails.
	 */
	private void login() {
		// Stored before the login, so Prefs hold the values even when they came from the extras.
		mPrefs.setToken(token);
		mPrefs.setPdNumber(pdNumber);
		// Uses loader id 0, which is the same as CONST_VAL_AGREE. This is free again because the
		// agree loader was destroyed before this call.
		LoginProcess lp = new LoginProcess(this, mLm, this, 0);
		lp.setLoginData(Id, mPrefs.getPw(), "abcdefghijklmn", token, pdNumber);
		lp.requestAutoLogin();
	}

	@Override
	public void onBackPressed() {
		// Not agreeing goes back to the login screen, which LoginProcess finished.
		startActivity(new Intent(this, LoginActivity.class));
		// Closing this screen leaves only the new LoginActivity.
		finish();
	}
}
