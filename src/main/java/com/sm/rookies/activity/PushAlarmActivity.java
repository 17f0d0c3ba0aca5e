/*
 * Shows a push alarm settings screen with one message-alarm toggle and four sound modes that act
 * as a radio group. A single click listener switches on the view id, updating each button's
 * background and the Boolean flag that goes with it. The flags exist only as fields of this
 * activity, and their starting values are not drawn onto the buttons here, so the buttons first
 * appear as the layout defines them.
 */
package com.sm.rookies.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class PushAlarmActivity extends BaseActivity {

	UButton messageAlarmBtn;
	/**
	 * Starts false; true means the alarm button shows btn_alarm_on and the detail settings are
	 * hidden.
	 */
	Boolean bMessageAlarm = false;

	UButton soundBtn;
	/**
	 * Sound is the default mode. After any mode click exactly one of bSound, bVib, bSoundAndVib
	 * and bNoSound is true.
	 */
	Boolean bSound = true;
	UButton vibBtn;
	Boolean bVib = false;
	UButton soundAndVibBtn;
	Boolean bSoundAndVib = false;
	UButton noSoundBtn;
	Boolean bNoSound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushalarm);

		// The listener must exist before initControl attaches it, or every button would get a null
		// listener.
		initListeners();
		initControl();
		
	}

	private void initListeners() {
		btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.title_left_button:
					finish();
					break;
				case R.id.btn_messageAlarm:
					// The container is looked up on each click rather than cached in a field.
					RelativeLayout pushContentsRelativeLayout = (RelativeLayout) findViewById(R.id.pushContentsRelativeLayout);
					// Each click flips the flag: from false it becomes true,
					// pushContentsRelativeLayout is hidden and btn_alarm_on is shown; the next
					// click shows the contents again with btn_alarm_off.
					if (bMessageAlarm) {
						pushContentsRelativeLayout.setVisibility(View.VISIBLE);
						bMessageAlarm = false;
						messageAlarmBtn
								.setBackgroundResource(R.drawable.btn_alarm_off);
					} else {
						pushContentsRelativeLayout.setVisibility(View.GONE);
						bMessageAlarm = true;
						messageAlarmBtn
								.setBackgroundResource(R.drawable.btn_alarm_on);
					}
					break;
				case R.id.btn_sound:
					// Every mode case gives its own button btn_on and the other three btn_off2,
					// and sets the four flags to match so the backgrounds and flags stay in step.
					soundBtn.setBackgroundResource(R.drawable.btn_on);
					bSound = true;
					vibBtn.setBackgroundResource(R.drawable.btn_off2);
					bVib = false;
					soundAndVibBtn.setBackgroundResource(R.drawable.btn_off2);
					bSoundAndVib = false;
					noSoundBtn.setBackgroundResource(R.drawable.btn_off2);
					bNoSound = false;
					break;
				case R.id.btn_vib:
					soundBtn.setBackgroundResource(R.drawable.btn_off2);
					bSound = false;
					vibBtn.setBackgroundResource(R.drawable.btn_on);
					bVib = true;
					soundAndVibBtn.setBackgroundResource(R.drawable.btn_off2);
					bSoundAndVib = false;
					noSoundBtn.setBackgroundResource(R.drawable.btn_off2);
					bNoSound = false;
					break;
				case R.id.btn_soundAndVib:
					soundAndVibBtn.setBackgroundResource(R.drawable.btn_on);
					bSoundAndVib = true;
					soundBtn.setBackgroundResource(R.drawable.btn_off2);
					bSound = false;
					vibBtn.setBackgroundResource(R.drawable.btn_off2);
					bVib = false;
					noSoundBtn.setBackgroundResource(R.drawable.btn_off2);
					bNoSound = false;
					break;
				case R.id.btn_noSound:
					noSoundBtn.setBackgroundResource(R.drawable.btn_on);
					bNoSound = true;
					soundAndVibBtn.setBackgroundResource(R.drawable.btn_off2);
					bSoundAndVib = false;
					soundBtn.setBackgroundResource(R.drawable.btn_off2);
					bSound = false;
					vibBtn.setBackgroundResource(R.drawable.btn_off2);
					bVib = false;
					break;
				}
			}
		};
	}

	private void initControl() {
		// The title text is set directly in code rather than from a string resource.
		BasicTextView titleTv = (BasicTextView) findViewById(R.id.title_title);
		titleTv.setText("푸시알림 설정");

		UButton backBtn = (UButton) findViewById(R.id.title_left_button);
		backBtn.setOnClickListener(btnClickListener);

		
		// The buttons keep their layout backgrounds until clicked, since nothing here sets them
		// from the flag defaults.
		messageAlarmBtn = (UButton) findViewById(R.id.btn_messageAlarm);
		messageAlarmBtn.setOnClickListener(btnClickListener);

		soundBtn = (UButton) findViewById(R.id.btn_sound);
		soundBtn.setOnClickListener(btnClickListener);
		
		vibBtn = (UButton) findViewById(R.id.btn_vib);
		vibBtn.setOnClickListener(btnClickListener);
		
		soundAndVibBtn = (UButton) findViewById(R.id.btn_soundAndVib);
		soundAndVibBtn.setOnClickListener(btnClickListener);
		
		noSoundBtn = (UButton) findViewById(R.id.btn_noSound);
		noSoundBtn.setOnClickListener(btnClickListener);
		
	}

	View.OnClickListener btnClickListener;
}
