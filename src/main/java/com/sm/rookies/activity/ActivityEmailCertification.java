/*
 * Shows the email address the member joined with and a confirmation message, then sends the user
 * to LoginActivity when the verification button is pressed. onCreate loads the preferences and the
 * application's PD info first, because the email text is read from that info.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

public class ActivityEmailCertification extends BaseActivity{

	Prefs 						mPrefs;
	View.OnClickListener 		btnClickListener;
	RookiesData.newMyPDInfo 	mPdInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		Util.googleAnalytics("Member_Join_3",this);

		setContentView(R.layout.activity_village);
		// init must run before initControls, because initControls reads mPdInfo.joinInfo.email and
		// mPdInfo stays null until init fetches it from ApplicationMain.
		init();
		initListener();
		initControls();
	}
	
	private void init(){
		mPrefs = Prefs.getInstance(this);
		mPdInfo = ((ApplicationMain)getApplication()).GetPDInfo();
	}
	
	private void initListener(){
		btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		};
	}
	
	private void initControls(){
		// Email address
		BasicTextView emailTv = (BasicTextView)findViewById(R.id.emailDesTV);
		emailTv.setText(Html.fromHtml("<u>"+mPdInfo.joinInfo.email+"<u>"));
		
		//mail conform text
		BasicTextView mailConformText = (BasicTextView)findViewById(R.id.mailConform);
		// String.format fills the resource's first two %s placeholders: a line break plus pink
		// bold opening markup, then the closing tags. Html.fromHtml then renders the text between
		// them highlighted.
		String confirmText = String.format(getString(R.string.mail_conform_text), "<br/><font color = '#ff3e79'> <Strong>", "</Strong></font>");		
		mailConformText.setText(Html.fromHtml(confirmText));
		
		UButton emailConformBtn = (UButton)findViewById(R.id.verification);
		emailConformBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityEmailCertification.this, LoginActivity.class);
				startActivity(intent);
				// finish removes this screen, so pressing Back from the login screen does not
				// return here.
				finish();
			}
		});
		
		UButton mailBtn = (UButton)findViewById(R.id.providerMail);
		mailBtn.setVisibility(View.GONE);
	}
}
