/*
 * Shows a dimmed dialog after a class registration completes, with a title plus used and remaining
 * point totals. The caller passes two click handlers at construction. onCreate, run on first show,
 * binds the 'another' handler to one button and the ok handler to both the ok button and the close
 * icon. setData writes into views found in onCreate, so it must be called after show().
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

// 수업 등록 > 완료
public class TrainingRegisterClassCompleteDialog extends Dialog
{
	private BasicTextView mTitle;
	private BasicTextView mUsePoint;
	private BasicTextView mMyPoint;
	
	private View.OnClickListener mAnotherRookieListener;
	private View.OnClickListener mOkListener;
	
	public TrainingRegisterClassCompleteDialog( Context context , View.OnClickListener _another , View.OnClickListener _ok )
	{
		super( context , android.R.style.Theme_Translucent_NoTitleBar );
		
		// Kept until onCreate, because the buttons they attach to exist only once the layout is
		// inflated.
		mAnotherRookieListener = _another;
		mOkListener = _ok;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes( lpWindow );
		
		setContentView( R.layout.training_register_class_complete_dialog );

		ImageButton btnClose = (ImageButton)findViewById( R.id.register_complete_btn_close );
		// The close icon reuses the ok handler, so closing and confirming run the same caller
		// code; the dialog never calls dismiss itself, leaving that to the handlers.
		btnClose.setOnClickListener( mOkListener );
		
		mTitle = (BasicTextView)findViewById( R.id.text_title );
		
		mUsePoint = (BasicTextView)findViewById( R.id.text_use_point );
		mMyPoint = (BasicTextView)findViewById( R.id.text_my_point );
		
		UButton btnAnother = (UButton)findViewById( R.id.btn_another );
		UButton btnOk = (UButton)findViewById( R.id.register_complete_btn_ok );
		
		btnAnother.setOnClickListener( mAnotherRookieListener );
		btnOk.setOnClickListener( mOkListener );
	}

	public void setData( String _title , RookiesData.TrainingRegisterClassResult _data )
	{
		mTitle.setText(_title);
		mUsePoint.setText( Util.makeStringComma( _data.usePoint ) );
		mMyPoint.setText( Util.makeStringComma( _data.myPoint ) );
	}
}
