/*
 * Builds a title-less dialog on a transparent background that shows a count string and offers ok,
 * cancel and close buttons. Everything is inflated and wired in the constructor, so the public
 * view fields are usable right after construction. One shared listener handles all three buttons
 * until setListener swaps in caller handlers for ok and cancel.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class TrainingItemDialog extends Dialog {

	Activity mActivity;
	public UButton okBtn;
	public UButton cancleBtn;
	public BasicTextView txtCnt;	
	public BasicTextView text_dialog_message_type_title;
	public BasicTextView text_dialog_message_type_sub_title;
	public BasicTextView text_dialog_message_type_message;
	public ImageButton xBtn;
	
	public TrainingItemDialog(Activity activity, Context homeContext,  String cnt) {
		super(homeContext);
		// A window feature must be requested before setContentView, so this call has to stay
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.training_item_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		mActivity = activity; 
		okBtn = (UButton) findViewById(R.id.btn_dialog_ok);
		okBtn.setOnClickListener(mCloseClickListener);

		cancleBtn = (UButton) findViewById(R.id.btn_dialog_cancel);
		cancleBtn.setOnClickListener(mCloseClickListener);
		
		txtCnt = (BasicTextView) findViewById(R.id.text_mate_cnt);
	
		text_dialog_message_type_title = (BasicTextView) findViewById(R.id.text_dialog_message_type_title);
		text_dialog_message_type_sub_title = (BasicTextView) findViewById(R.id.text_dialog_message_type_sub_title);
		text_dialog_message_type_message = (BasicTextView) findViewById(R.id.text_dialog_message_type_message);

		xBtn = (ImageButton)findViewById(R.id.btn_dialog_close);
		xBtn.setOnClickListener(mCloseClickListener);

		// The dialog is themed from homeContext, but this format string is read through the
		// activity's resources; cnt is inserted as given by String.format, without being parsed as
		// a number.
		String text = String.format(mActivity.getResources().getString(R.string.friend_item_cnt_text), cnt);
		txtCnt.setText(text);
	}

	/**
	 * Replaces the ok or cancel handler only when a non-null listener is given; a null keeps the
	 * shared listener on that button.
	 */
	public void setListener(String okStr, View.OnClickListener okLon, String cancelStr, View.OnClickListener cancelLon) {

		if(okLon != null)
			okBtn.setOnClickListener(okLon);
		if(cancelLon != null)
			cancleBtn.setOnClickListener(cancelLon);
	}
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Switches on the clicked view's id; only the close button's case calls dismiss.
			int id = v.getId();
			switch (id) {
			case R.id.btn_dialog_ok:
				break;
			case R.id.btn_dialog_cancel:
				break;
			case R.id.btn_dialog_close:
				dismiss();
				break;
			}
		}
	};
}
