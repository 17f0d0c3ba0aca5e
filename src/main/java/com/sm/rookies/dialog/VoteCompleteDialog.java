/*
 * Confirmation dialog built in its constructor. It shows the experience gained with a "+" prefix,
 * shows the reward button only when stampCnt is zero, and closes on the ok button.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

/**
 * 투표주기 완료 다이얼로그
 */
public class VoteCompleteDialog extends Dialog {

	UButton okBtn;
	Activity mActivity;
	BasicTextView txtExp;

	private Button btn_reward;


	public VoteCompleteDialog(Activity activity, Context context, String exp, int stampCnt ) {
		super(context);
		// 제목표시줄 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_vote_complete);

		// A transparent window background leaves only the layout's drawn shape visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mActivity = activity;
		okBtn = (UButton)findViewById(R.id.button_dialog_message_type_ok_btn);
		okBtn.setOnClickListener(mCloseClickListener);

		txtExp = (BasicTextView)findViewById(R.id.text_exp);
		// The prefix is added as text: "10" shows as "+10".
		txtExp.setText("+"+exp);
		
		btn_reward = (Button) findViewById(R.id.dialog_reward_button);
		
		// A count of exactly zero shows the reward button; any other value, negative included,
		// removes it with GONE.
		if (stampCnt == 0) {
			btn_reward.setVisibility(View.VISIBLE);
		} else {
			btn_reward.setVisibility(View.GONE);
		}

	}

	/**
	 * Set up before the constructor body runs, so the ok button receives a non-null listener.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.button_dialog_message_type_ok_btn:
				dismiss();
				break;
			}
		}
	};
}
