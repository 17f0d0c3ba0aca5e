/*
 * Builds a title-less dialog with a transparent background and two buttons. The views are wired in
 * the constructor, so setListener can run before the dialog is shown. The right button dismisses
 * it, and the left button's action comes from setListener.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;

public class keyLackDialog extends Dialog {
	public UButton okBtn;
	public UButton cancleBtn;
	Activity mActivity;

	public keyLackDialog(Activity mA, Context context) {

		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_key_thief);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mActivity = mA;

		okBtn = (UButton) findViewById(R.id.make_video_left_btn);
		okBtn.setOnClickListener(mCloseClickListener);

		cancleBtn = (UButton) findViewById(R.id.make_video_right_btn);
		cancleBtn.setOnClickListener(mCloseClickListener);

	}

	/**
	 * Dispatches by view id, and only the right button's id leads to dismissal.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {

			case R.id.make_video_right_btn:
				keyLackDialog.this.dismiss();

				break;
			case R.id.make_video_left_btn:

				break;

			}
		}

	};

	/**
	 * A null listener keeps the default handler on the left button.
	 */
	public void setListener(String left_title, View.OnClickListener leftListener) {


		if (leftListener != null) {

			okBtn.setOnClickListener(leftListener);
		}
	}
}
