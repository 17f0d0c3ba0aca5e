/*
 * Shows a popup after a completed sign-in, with the gained experience, a cookie value and a reward
 * button whose image depends on the reward type. All views are bound in the constructor, and
 * setListener can then attach the caller's handlers to the trophy and OK buttons.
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

public class SignCompleteDialog extends Dialog {

	/**
	 * reward must be non-null, because equals is called on it. PH picks the enlarge image, VO
	 * picks the video image, and any other code, including an empty one, picks the objects image.
	 */
	public SignCompleteDialog(Activity activity, Context context,String exp,String cookie,String reward) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_signcomplete);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		this.mActivity = activity;
		

		this.okBtn = (UButton) findViewById(R.id.sign_btn_right);
		this.okBtn.setOnClickListener(mCloseClickListener);
		
		this.txtExp = (BasicTextView)findViewById(R.id.txtExp);
		// Experience is always shown with a leading plus sign, so 10 appears as +10.
		txtExp.setText("+" + exp);
		this.txtCookie = (BasicTextView)findViewById(R.id.txtCookie);
		txtCookie.setText(cookie);
		
		btn_trophy = (Button)findViewById(R.id.btn_trophy);
		btn_trophy.setOnClickListener(mCloseClickListener);
		
		btn_reward = (Button)findViewById(R.id.btn_reward);
		if(reward.equals("PH")){
			btn_reward.setBackgroundResource(R.drawable.btn_enlarge);	
		}else if(reward.equals("VO")){
			btn_reward.setBackgroundResource(R.drawable.btn_video);	
		}else{
			btn_reward.setBackgroundResource(R.drawable.btn_objects);	
		}
		

	}

	Activity mActivity;

	UButton okBtn;
	BasicTextView txtExp;
	BasicTextView txtCookie;
	private Button btn_trophy;
	private Button btn_reward;
	

	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.sign_btn_right:
				
				break;
			case R.id.btn_trophy:
				
				break;
			}
		}

	};

	/**
	 * The title arguments are ignored. The left listener goes to the trophy button and the right
	 * listener goes to the OK button. A null listener keeps that button's current handler.
	 */
	public void setListener(String leftTitle, View.OnClickListener leftListener, String rightTitle, View.OnClickListener rightListener) {
		

		if(leftListener != null) {
			btn_trophy.setOnClickListener(leftListener);
		}

		if(rightListener != null) {
			okBtn.setOnClickListener(rightListener);
		}
	}
	
	

}
