/*
 * Shows a dimmed, full-screen, translucent confirmation popup with a title, an optional subtitle,
 * a message, a close button and two buttons. onCreate inflates the layout and binds every view, so
 * setData and setListener only work after the dialog has been created, for example by show(). By
 * default each of the three buttons simply dismisses the dialog, and setListener can give the left
 * and right buttons the caller's own handlers.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class OkCancelDialog extends Dialog {

	BasicTextView mTextTitle;
	BasicTextView mTextSubTitle;
	BasicTextView mTextMessage;

	ImageButton mBtnClose;
	public UButton mBtnLeft;
	public UButton mBtnRight;
	
	public OkCancelDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// FLAG_DIM_BEHIND with dimAmount 0.8 darkens whatever is behind the dialog to 80%, because
		// the translucent theme alone leaves it fully visible.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.custom_popup_ok_cancel);
		
		mBtnClose = (ImageButton) findViewById(R.id.popup_btn_close);
		mBtnLeft = (UButton) findViewById(R.id.popup_btn_left);
		mBtnRight = (UButton) findViewById(R.id.popup_btn_right);
		
		// All three buttons share one listener whose switch has only a default branch, so any
		// click dismisses the dialog until setListener replaces a button's handler.
		mBtnClose.setOnClickListener(mCloseClickListener);
		mBtnLeft.setOnClickListener(mCloseClickListener);
		mBtnRight.setOnClickListener(mCloseClickListener);
		
		mTextTitle = (BasicTextView) findViewById(R.id.dialog_title);
		mTextSubTitle = (BasicTextView) findViewById(R.id.dialog_sub_title);
		mTextMessage = (BasicTextView) findViewById(R.id.dialog_message);
	}

	private android.view.View.OnClickListener mCloseClickListener = new android.view.View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {

			default:
				OkCancelDialog.this.dismiss();
				break;
			}
		}

	};

	/**
	 * A null or empty subtitle sets the view to GONE, so it takes no space and the message moves
	 * up. Any other subtitle sets it back to VISIBLE, which matters when the dialog is reused.
	 */
	public void setData(String _title, String _subTitle, String _message) {
		mTextTitle.setText(_title);
		
		if(_subTitle == null || _subTitle.length() == 0) {
			mTextSubTitle.setVisibility(View.GONE);
		} else {
			mTextSubTitle.setVisibility(View.VISIBLE);
			mTextSubTitle.setText(_subTitle);
		}
		
		mTextMessage.setText(_message);
	}
	
	/**
	 * Same as the String overload, but a Spanned message keeps its styling spans when shown.
	 */
	public void setData(String _title, String _subTitle, Spanned _message) {
		mTextTitle.setText(_title);
		
		if(_subTitle == null || _subTitle.length() == 0) {
			mTextSubTitle.setVisibility(View.GONE);
		} else {
			mTextSubTitle.setVisibility(View.VISIBLE);
			mTextSubTitle.setText(_subTitle);
		}
		
		mTextMessage.setText(_message);
	}

	/**
	 * Both titles must be non-null, because length() is called on them. An empty title keeps the
	 * layout's button text. A non-null listener replaces the dismissing listener, so that button
	 * no longer closes the dialog unless the caller's listener does.
	 */
	public void setListener(String leftTitle, android.view.View.OnClickListener leftListener, String rightTitle, android.view.View.OnClickListener rightListener) {
		
		if(leftTitle.length() != 0) {
			mBtnLeft.setText(leftTitle);
		}
		
		if(rightTitle.length() != 0) {
			mBtnRight.setText(rightTitle);
		}
		
		if(leftListener != null) {
			mBtnLeft.setOnClickListener(leftListener);
		}

		if(rightListener != null) {
			mBtnRight.setOnClickListener(rightListener);
		}
	}

	
}
