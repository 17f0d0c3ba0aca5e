/*
 * Shows a title-less level-clear dialog with retry, OK and trophy buttons. It is built entirely in
 * the constructor, so the caller can attach actions through setListener before show(). The heading
 * text is built from the level, and a gender code picks the trophy button's background colour.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class talkingLevelUpDialog extends Dialog {

	UButton restartBtn,okBtn;
	BasicTextView txtExp;
	Activity mActivity;
	private Button btn_trophy;

	public talkingLevelUpDialog(Activity act, Context context, String level, String gender) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_talking_level_up);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mActivity = act;

		restartBtn = (UButton)findViewById(R.id.talking_retry_btn);
		restartBtn.setOnClickListener(mCloseClickListener);

		okBtn = (UButton)findViewById(R.id.talking_ok_btn);
		okBtn.setOnClickListener(mCloseClickListener);

		txtExp = (BasicTextView)findViewById(R.id.new_level);
		// For level "3" the heading reads "LEVEL 3 CLEAR!".
		txtExp.setText("LEVEL " + level +" CLEAR!");

		btn_trophy = (Button)findViewById(R.id.btn_trophy);
		btn_trophy.setOnClickListener(mCloseClickListener);
		
		// gender must be non-null because equals is called on it. "PH" gives pink, "VO" gives
		// orange, and any other code gives blue.
		if(gender.equals("PH")) btn_trophy.setBackgroundResource(R.drawable.talking_profile_trunk_pink);
		else if(gender.equals("VO")) btn_trophy.setBackgroundResource(R.drawable.talking_profile_trunk_orange);
		else btn_trophy.setBackgroundResource(R.drawable.talking_profile_trunk_blue);
	}

	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {

				case R.id.talking_retry_btn:
					break;

				case R.id.talking_ok_btn:
					break;

				case R.id.btn_trophy:
					break;

			}
		}

	};

	/**
	 * The left, right and middle listeners go to retry, OK and trophy in that order, and any null
	 * listener keeps the default handler for its button.
	 */
	public void setListener(String left_title, View.OnClickListener leftListener,
							String right_title, View.OnClickListener rightListener,
							String mid_title, View.OnClickListener middleListener) {
		if (leftListener != null) {
			restartBtn.setOnClickListener(leftListener);
		}

		if (rightListener != null) {
			okBtn.setOnClickListener(rightListener);
		}

		if(middleListener != null) {
			btn_trophy.setOnClickListener(middleListener);
		}

	}
}
