/*
 * Shows a dimmed confirmation dialog with a close button and two action buttons; onCreate makes
 * all three dismiss it, and setListener then swaps caller listeners onto the action buttons.
 * Because the buttons are looked up in onCreate, setListener must follow creation.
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

public class MemberOutDialog extends Dialog {
	UButton mBtnRight;
	UButton mBtnLeft;
	ImageButton mBtnClose;
	BasicTextView mTextTitle;
	BasicTextView mTextSubTitle;
	
	public MemberOutDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.dialog_member_out);

		
		mBtnClose = (ImageButton)findViewById(R.id.btnClose);
		mBtnLeft = (UButton)findViewById(R.id.btnOutFort);
		mBtnRight  = (UButton)findViewById(R.id.btnOutPresser);
		
		mBtnClose.setOnClickListener(mCloseClickListener);
		mBtnLeft.setOnClickListener(mCloseClickListener);
		mBtnRight.setOnClickListener(mCloseClickListener);
		
		mTextTitle = (BasicTextView)findViewById(R.id.textTitle);
		mTextSubTitle = (BasicTextView)findViewById(R.id.textSubTitle);
	}
	
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	dismiss();
        }
    };

    /**
     * The left listener is installed only when both titles are non-empty and the listener is
     * non-null; the titles themselves are not shown and must not be null. A button that receives a
     * caller listener no longer dismisses the dialog unless that listener does.
     */
    public void setListener(String _leftTitle, View.OnClickListener _leftListener, String _rightTitle, View.OnClickListener _rightListener) {
		if(_leftTitle.length() != 0 && _rightTitle.length() != 0 && _leftListener != null)
		{
			mBtnLeft.setOnClickListener(_leftListener);
		}
		
		if(_rightListener != null)
		{
			mBtnRight.setOnClickListener(_rightListener);
		}
    }
}
