/*
 * Presents the email and password login screen. It validates the fields, saves the auto-login
 * choice through Prefs and hands the credentials to LoginProcess. onCreate runs init, initListener
 * and initControls in that order, because initControls registers the one click listener that
 * initListener builds. That listener serves every button by switching on the view id. Text
 * watchers and focus listeners keep each clear button and field background in step with the text,
 * and back is handled in onKeyDown so that two presses within three seconds close the screen.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.CustomEditText;
import com.sm.rookies.view.CustomProgressDialog;

public class LoginActivity extends BaseActivity

{
	public CustomEditText emailEt;
	CustomEditText pWEt;
	UButton clearEmailBtn;
	UButton clearPwBtn;
	UButton autoLoginBtn;
	UButton smLoginBtn;

	private View.OnClickListener smLoginBtnClickListener;

	Prefs mPrefs;

	CustomProgressDialog mProgress;

	/**
	 * Boxed Boolean that is null until init sets it to false; it is read by the auto-login toggle
	 * and by the login branch.
	 */
	Boolean autoLoginCheck;

	/**
	 * Passed to each LoginProcess created when the login button passes validation.
	 */
	private LoaderManager mLm;


	/**
	 * Set by a first back press and cleared three seconds later; a second back press while it is
	 * true finishes the activity.
	 */
	private boolean m_exitFlag = false;

	/**
	 * Receives message 0 three seconds after the first back press and clears m_exitFlag; any other
	 * message is ignored.
	 */
	private Handler m_exitHandler;

	private String loginErrMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		Util.googleAnalytics("Member_Login", this);
		
		// A non-empty "loginErrMsg" extra is shown in a dialog at once, before the views are set
		// up.
		loginErrMsg = CommonUtil.nvl(getIntent().getStringExtra("loginErrMsg"));
		if (loginErrMsg.equals("") == false) {
			alertLoginErr(loginErrMsg);
		}


		init();
		initListener();
		initControls();

		// Created with no arguments inside onCreate, so it binds to the main thread's Looper.
		m_exitHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					m_exitFlag = false;
				}
			}
		};

		// Auto-login starts checked: this overrides the false written by init and must follow
		// initControls, which assigns autoLoginBtn.
		autoLoginBtn.setBackgroundResource(R.drawable.check_on);
		autoLoginCheck = true;

	}

	private void init() {
		mLm = getSupportLoaderManager();
		// Reset to false here, but onCreate turns it on afterwards, so the screen opens with the
		// box checked.
		autoLoginCheck = false;
		mPrefs = Prefs.getInstance(this);
		mProgress = CustomProgressDialog.CreateProgress(this);
	}

	private void initListener() {
		smLoginBtnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dispatches on the clicked view's id; an id with no case does nothing.
				switch (v.getId()) {
					case R.id.id_login_clear_email_btn:
						// Clearing the text also fires the email watcher with an empty string,
						// which hides the button as well.
						emailEt.getText().clear();
						clearEmailBtn.setVisibility(View.GONE);
						break;

					case R.id.id_login_clear_pw_btn:
						pWEt.getText().clear();
						clearPwBtn.setVisibility(View.GONE);
						break;

					case R.id.id_login_autologin_btn:
						// Toggles both the flag and the check image so the two stay in agreement.
						if (autoLoginCheck) {
							autoLoginBtn.setBackgroundResource(R.drawable.check_off);
							autoLoginCheck = false;
						} else {
							autoLoginBtn.setBackgroundResource(R.drawable.check_on);
							autoLoginCheck = true;
						}
						break;

					case R.id.id_login_btn:
						// Checks run in order and only the first failure shows a dialog; no
						// request is built unless all of them pass.
						if (emailEt.getText().length() == 0) {
							MessageTypeDialog mtd = new MessageTypeDialog(LoginActivity.this);
							mtd.show();
							mtd.setData(getString(R.string.login), "", getString(R.string.login_null_id));
						} else if (CommonUtil.isValidEmail(emailEt.getText().toString()) == false) {
							MessageTypeDialog mtd = new MessageTypeDialog(LoginActivity.this);
							mtd.show();
							mtd.setData(getString(R.string.login), "", getString(R.string.login_err_id));
						} else if (pWEt.getText().length() == 0) {
							MessageTypeDialog mtd = new MessageTypeDialog(LoginActivity.this);
							mtd.show();
							mtd.setData(getString(R.string.login), "", getString(R.string.login_null_pw));
						} else if (!(pWEt.getText().length() >= 6 && pWEt.getText().length() <= 32)) {
							MessageTypeDialog mtd = new MessageTypeDialog(LoginActivity.this);
							mtd.show();
							mtd.setData(getString(R.string.login), "", getString(R.string.login_err_pw));
						} else if(autoLoginCheck) {
							// The choice is saved through Prefs before the request is built, and
							// the stored token and pd number are sent with the credentials.
							mPrefs.setAutoLogin("true", true);
							final LoginProcess lp = new LoginProcess(LoginActivity.this, mLm, LoginActivity.this, 0);
							lp.setLoginData(emailEt.getText().toString(), pWEt.getText().toString(),"abcdefghijklmnopqrstuvwxyz", mPrefs.getToken(),mPrefs.getPdNumber());

							// With a stored token, requestAutoLogin is chosen only when the email
							// field is empty; otherwise, and whenever the token is null,
							// requestLogin is sent.
							if(mPrefs.getToken() != null) {

								if(emailEt.getText().toString().length() == 0){

									lp.requestAutoLogin();
								}
								else{
									lp.requestLogin();
								}

							} else {
								lp.requestLogin();
							}
						} else{
							// With the box unchecked, the choice is saved as false and a plain
							// requestLogin is sent whether or not a token is stored.
							mPrefs.setAutoLogin("false", true);
							final LoginProcess lp = new LoginProcess(LoginActivity.this, mLm, LoginActivity.this, 0);
							lp.setLoginData(emailEt.getText().toString(), pWEt.getText().toString(),"abcdefghijklmnopqrstuvwxyz", mPrefs.getToken(),mPrefs.getPdNumber());
							lp.requestLogin();
						}
						break;

					case R.id.id_login_find_pw:
						// The password screen is stacked on top of this one, so pressing back
						// there returns here.
						Intent intent = new Intent(LoginActivity.this, PasswordActivity.class);
						startActivity(intent);
						break;

					case R.id.id_login_join:
						Intent intent2 = new Intent(LoginActivity.this, JoinActivity.class);
						startActivity(intent2);
						// Finishing here removes the login screen, so backing out of the join
						// screen does not return to it.
						finish();
						break;

				}

			}
		};
	}

	private void initControls() {
		smLoginBtn = (UButton) findViewById(R.id.id_login_btn);
		smLoginBtn.setOnClickListener(smLoginBtnClickListener);

		clearEmailBtn = (UButton) findViewById(R.id.id_login_clear_email_btn);
		clearEmailBtn.setOnClickListener(smLoginBtnClickListener);

		emailEt = (CustomEditText) findViewById(R.id.id_login_email);
		// Shows the clear button only while the field holds text, using the focused drawable.
		emailEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() != 0) {
					clearEmailBtn.setVisibility(View.VISIBLE);
					clearEmailBtn.setBackgroundResource(R.drawable.bt_clear_btn_s);
				} else {
					clearEmailBtn.setVisibility(View.GONE);
				}
			}
		});
		// Focused fields use the iv_input_win02 background and unfocused ones iv_input_win01; the
		// clear button shows whenever there is text and uses bt_clear_btn_s only while focused.
		emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (emailEt.getText().length() != 0) {
						emailEt.setBackgroundResource(R.drawable.iv_input_win02);
						clearEmailBtn.setVisibility(View.VISIBLE);
						clearEmailBtn.setBackgroundResource(R.drawable.bt_clear_btn_s);
					} else {
						emailEt.setBackgroundResource(R.drawable.iv_input_win02);
						clearEmailBtn.setVisibility(View.GONE);
						clearEmailBtn.setBackgroundResource(R.drawable.bt_clear_btn);
					}
				} else {
					if (emailEt.getText().length() != 0) {
						emailEt.setBackgroundResource(R.drawable.iv_input_win01);
						clearEmailBtn.setVisibility(View.VISIBLE);
						clearEmailBtn.setBackgroundResource(R.drawable.bt_clear_btn);
					} else {
						emailEt.setBackgroundResource(R.drawable.iv_input_win01);
						clearEmailBtn.setVisibility(View.GONE);
						clearEmailBtn.setBackgroundResource(R.drawable.bt_clear_btn);
					}
				}
			}
		});

		clearPwBtn = (UButton) findViewById(R.id.id_login_clear_pw_btn);
		clearPwBtn.setOnClickListener(smLoginBtnClickListener);

		pWEt = (CustomEditText) findViewById(R.id.id_login_pw);
		pWEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() != 0) {
					clearPwBtn.setVisibility(View.VISIBLE);
					clearPwBtn.setBackgroundResource(R.drawable.bt_clear_btn_s);
				} else {
					clearPwBtn.setVisibility(View.GONE);
				}
			}
		});
		// Mirrors the email field's focus handling for the password field and its clear button.
		pWEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (pWEt.getText().length() != 0) {
						pWEt.setBackgroundResource(R.drawable.iv_input_win02);
						clearPwBtn.setVisibility(View.VISIBLE);
						clearPwBtn.setBackgroundResource(R.drawable.bt_clear_btn_s);
					} else {
						pWEt.setBackgroundResource(R.drawable.iv_input_win02);
						clearPwBtn.setVisibility(View.GONE);
						clearPwBtn.setBackgroundResource(R.drawable.bt_clear_btn);
					}
				} else {
					if (pWEt.getText().length() != 0) {
						pWEt.setBackgroundResource(R.drawable.iv_input_win01);
						clearPwBtn.setVisibility(View.VISIBLE);
						clearPwBtn.setBackgroundResource(R.drawable.bt_clear_btn);
					} else {
						pWEt.setBackgroundResource(R.drawable.iv_input_win01);
						clearPwBtn.setVisibility(View.GONE);
					}
				}
			}
		});

		autoLoginBtn = (UButton) findViewById(R.id.id_login_autologin_btn);
		autoLoginBtn.setOnClickListener(smLoginBtnClickListener);

		UButton findPwBtn = (UButton) findViewById(R.id.id_login_find_pw);
		findPwBtn.setOnClickListener(smLoginBtnClickListener);

		UButton smMemberJoinBtn = (UButton) findViewById(R.id.id_login_join);
		smMemberJoinBtn.setOnClickListener(smLoginBtnClickListener);
	}

	/* 로그인 오류 메시지를 대화상자로 표시 */
	public void alertLoginErr(String errorMsg) {
		// The dialog is shown first and its title and message are filled in afterwards, as in the
		// validation dialogs above.
		MessageTypeDialog mtd = new MessageTypeDialog(LoginActivity.this);
		mtd.show();
		mtd.setData(getString(R.string.login), "", errorMsg);
	}



	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returning without calling super keeps the default back handling, which would finish the
	 * activity, from running; onKeyDown implements the double press instead.
	 */
	@Override
	public void onBackPressed() // 이거 있으면 백키 이벤트 onKey로 잡아야됨.
	{
		return;
	}

	/**
	 * 두번 누르면 종료
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) // back key로 전송되는
	// 이벤트를 여기서 받는다.
	{
		// Worked timing: a press at 0 s shows the quit toast and posts the reset for 3 s, a press
		// at 2 s finishes the activity, and a press at 4 s shows the toast again.
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!m_exitFlag) {
				Toast.makeText(this, this.getString(R.string.quit_one), Toast.LENGTH_SHORT).show();
				m_exitFlag = true;
				// This delayed message 0 is what clears m_exitFlag, so the window for the second
				// press is 3000 ms.
				m_exitHandler.sendEmptyMessageDelayed(0, 3000);
				// Returns false for the first press, so that press goes no further than the toast.
				return result;
			} else
				finish();
		}
		// Keys other than back, and the second back press after finish, still reach the default
		// handling.
		result = super.onKeyDown(keyCode, event);
		return result;
	}

}
