/*
 * Shows a dimmed dialog saying a class registration lacks points, with the needed and current
 * amounts and buttons to recharge or reschedule. Handlers are passed in at construction and
 * attached in onCreate, with the close icon getting the reschedule handler. Dismissal is left to
 * those handlers, since the dialog never calls dismiss itself.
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

// 수업 등록 > 포인트 부족
public class TrainingRegisterClassLackPointDialog extends Dialog
{
	private BasicTextView mTitle;
	private BasicTextView mNeedPoint;
	private BasicTextView mMyPoint;
	
	private View.OnClickListener mRechargeListener;
	private View.OnClickListener mRescheduleListener;
	
	public TrainingRegisterClassLackPointDialog( Context context , View.OnClickListener _recharge , View.OnClickListener _reschedule )
	{
		super( context , android.R.style.Theme_Translucent_NoTitleBar );
		
		mRechargeListener = _recharge;
		mRescheduleListener = _reschedule;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes( lpWindow );
		
		setContentView( R.layout.training_register_class_lack_point_dialog );
		
		ImageButton btnClose = (ImageButton)findViewById( R.id.lack_point_btn_close );
		// Closing the dialog is handled the same as choosing reschedule.
		btnClose.setOnClickListener( mRescheduleListener );
		
		mTitle = (BasicTextView)findViewById( R.id.lack_point_text_title );
		
		mNeedPoint = (BasicTextView)findViewById( R.id.text_need_point );
		mMyPoint = (BasicTextView)findViewById( R.id.lack_point_text_my_point );
		
		UButton btnRecharge = (UButton)findViewById( R.id.btn_recharge );
		UButton btnReschedule = (UButton)findViewById( R.id.btn_reschedule );
		
		btnRecharge.setOnClickListener( mRechargeListener );
		btnReschedule.setOnClickListener( mRescheduleListener );
	}
	
	/**
	 * Must run after show(), since the text views are looked up in onCreate and are null before
	 * that.
	 */
	public void setData( String _title , RookiesData.TrainingRegisterClassResult _data )
	{
		mTitle.setText( _title );
		
		// The needed amount comes from the result's usePoint field; both numbers get a " P"
		// suffix, which the completion dialog's setData does not add.
		mNeedPoint.setText( Util.makeStringComma( _data.usePoint ) + " P" );
		mMyPoint.setText( Util.makeStringComma( _data.myPoint ) + " P" );
	}
}
