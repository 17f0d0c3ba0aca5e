/*
 * Presents a dimmed, translucent logout confirmation with a close icon and two buttons, all of
 * which dismiss the dialog by default. The views are found in onCreate, so setListener works only
 * after show() has run it; before that the button fields are null.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class logOutDialog extends Dialog
{
	UButton mBtnLeft, mBtnRight;
	ImageButton mBtnClose;
	BasicTextView mTextTitle, mTextSubTitle;

	private View.OnClickListener mCloseClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Dismisses first, for every button, whichever id was clicked.
			dismiss();

			switch (v.getId())
			{
			case R.id.close:

				break;
			case R.id.okBtn:

				break;
			case R.id.cancleBtn:

				break;
			}
		}
	};

	public logOutDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams carrying only the dim flag gives an 80% dim behind the translucent
		// window before the layout is inflated.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_logout);

		mBtnClose = (ImageButton) findViewById(R.id.close);
		mBtnLeft = (UButton) findViewById(R.id.okBtn);
		mBtnRight = (UButton) findViewById(R.id.cancleBtn);

		mBtnClose.setOnClickListener(mCloseClickListener);
		mBtnLeft.setOnClickListener(mCloseClickListener);
		mBtnRight.setOnClickListener(mCloseClickListener);

		mTextTitle = (BasicTextView) findViewById(R.id.exit_title);
		mTextSubTitle = (BasicTextView) findViewById(R.id.content);
	}

	public void setListener(String left_title, View.OnClickListener leftListener, String right_title, View.OnClickListener rightListener)
	{

		// Both titles must be non-null because their lengths are read. The left listener is
		// installed only when both titles are non-empty, so an empty title leaves the dismissing
		// default in place, while the right listener only needs to be non-null.
		if(left_title.length() != 0 && right_title.length() != 0 && leftListener != null)
			mBtnLeft.setOnClickListener(leftListener);

		if(rightListener != null)
			mBtnRight.setOnClickListener(rightListener);
	}
}
