/*
 * Shows a full-screen translucent popup that closes from either of two views and whose text
 * highlights a caller-supplied string in pink. The views are looked up in onCreate, so setData
 * works only after show() has created the dialog; called earlier, mText is still null.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class WeeklyPayDialog extends Dialog
{

	Context mContext;
	UButton mBtnOk;
	BasicTextView mText;
	RelativeLayout close;

	/**
	 * Shared by the OK button and the close area, and both simply dismiss the dialog.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			dismiss();
		}
	};

	public WeeklyPayDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
				
		setContentView(R.layout.dialog_weekly_pay);
		
		mBtnOk = (UButton) findViewById(R.id.dialog_button);
		mBtnOk.setOnClickListener(mCloseClickListener);
		
		mText = (BasicTextView) findViewById(R.id.dialog_text);
		
		close = (RelativeLayout)findViewById(R.id.btn_close);
		close.setOnClickListener(mCloseClickListener);
	}
	
	public void setData(String dateStr)
	{
		// Every '@' is removed first, so "A@B" becomes "AB". The result goes into the two
		// placeholders of RankPopTxt, wrapped in a pink font tag and quote marks, and
		// Html.fromHtml renders the markup.
		String txt_1 = dateStr.replaceAll("@", "");
		final String txt = String.format( mContext.getString(R.string.RankPopTxt), "<font color='#f34b7e'>'" + txt_1, "'</font>");
		mText.setText(Html.fromHtml(txt));
		
	}

}
