/*
 * Shows the result of a nickname or email check: the entered value is quoted in the text and one
 * of two message boxes appears depending on whether the check passed. The dialog is its own click
 * listener, and both its close and OK buttons dismiss it.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class EmailCheckDialog extends Dialog implements android.view.View.OnClickListener {

	public EmailCheckDialog(Context context, Boolean isRight, String inputNick) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_email_moim_check);
		getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		UButton closeBtn = (UButton) findViewById(R.id.dialog_email_check_btn_close);
		closeBtn.setOnClickListener(this);
		UButton okBtn = (UButton) findViewById(R.id.btn_check_ok);
		okBtn.setOnClickListener(this);

		BasicTextView textNickname = (BasicTextView) findViewById(R.id.text_nickname);
		// Wraps the input in double quotes, so abc is shown as "abc".
		textNickname.setText("\"" + inputNick + "\"");

		BasicTextView text_dialog_email_check_content = (BasicTextView) findViewById(R.id.text_dialog_email_check_content);
		LinearLayout txt_box_true = (LinearLayout) findViewById(R.id.txt_box_true);
		LinearLayout txt_box_false = (LinearLayout) findViewById(R.id.txt_box_false);

		// isRight is a Boolean object and is unboxed here, so a null value throws
		// NullPointerException. Exactly one box ends up visible and the other is GONE.
		if(isRight)	{
			txt_box_true.setVisibility(View.VISIBLE);
			txt_box_false.setVisibility(View.GONE);
		}
		else {
			txt_box_true.setVisibility(View.GONE);
			txt_box_false.setVisibility(View.VISIBLE);
		}


	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.dialog_btn_cancel:
			break;
		case R.id.btn_check_ok:
			dismiss();
			break;
		case R.id.dialog_email_check_btn_close:
			dismiss();
			break;
		}
	}

	
}
