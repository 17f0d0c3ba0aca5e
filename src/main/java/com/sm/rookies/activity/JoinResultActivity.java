/*
 * Shows the end of the sign-up flow: the new user's masked profile thumbnail and a greeting with
 * their nickname, both read from the PD info held by the application object. The start button
 * marks first-run flags in shared preferences, then opens MainActivity and closes this screen.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

public class JoinResultActivity extends BaseActivity
{
	private LoaderManager mLm;									// Data 관련

	RookiesData.newMyPDInfo mPdInfo;							// Application에 저장된 PD 정보
	Prefs mPrefs;

	View.OnClickListener btnClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.join_result_activity);
		Util.googleAnalytics("Member_Join_4", this);

		// The order matters: initListeners must build btnClickListener before initControls
		// attaches it, otherwise the start button would get a null listener.
		init();
		initListeners();
		initControls();
	}

	private void init()
	{
		mPrefs = Prefs.getInstance(this);
		mLm = getSupportLoaderManager();
		// The PD info comes from the application object; its thumbnail URL and nickname are read
		// later in initControls.
		mPdInfo = (((ApplicationMain)getApplication()).GetPDInfo());
	}

	private void initListeners()
	{
		btnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch(v.getId())
				{
					case R.id.join_start_btn :	// 시작하기 버튼
						// ROOKIES_FIRST is set to "Y" and ROOKIES_FIRST_POPUP is set to null
						// before moving to the main screen.
						SharedPref.setUserInfo("ROOKIES_FIRST", "Y", getApplicationContext());
						SharedPref.setUserInfo("ROOKIES_FIRST_POPUP", null, getApplicationContext());
						
						Intent intent = new Intent(JoinResultActivity.this, MainActivity.class);
						startActivity(intent);
						JoinResultActivity.this.finish();
						break;
				}
			}
		};
	}

	private void initControls()
	{
		// 프로필 사진
		ImageView joinResultProfile = (ImageView) findViewById(R.id.join_result_profile_img);

		AQuery aq = new AQuery(this);
		// 내 프로필 이미지
		aq.id(joinResultProfile).image(mPdInfo.thumnailImg, true, true, 0, 0, new BitmapAjaxCallback()
		{
			@Override
			public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
			{
				iv.setImageBitmap(Util.makeMaskBitmap(JoinResultActivity.this, bm, R.drawable.profile_mask));
			}
		});

		// 닉네임 텍스트
		BasicTextView joinResultNickNameText = (BasicTextView) findViewById(R.id.join_result_nickname_text);
		// The greeting is a fixed English prefix joined with the stored nickname.
		joinResultNickNameText.setText("Hello! " + mPdInfo.nickName);

		// 시작하기 버튼
		UButton startBtn = (UButton) findViewById(R.id.join_start_btn);
		startBtn.setOnClickListener(btnClickListener);
	}
}
