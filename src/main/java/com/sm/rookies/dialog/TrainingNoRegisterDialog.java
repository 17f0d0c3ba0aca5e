/*
 * Shows a dimmed, translucent notice dialog whose subtitle is rendered from an HTML-formatted
 * string resource. Its views are built in onCreate on first show. The close and ok buttons share
 * one listener that only dismisses, so the notice reports no choice to its caller.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class TrainingNoRegisterDialog extends Dialog
{
	public TrainingNoRegisterDialog( Context context )
	{
		super( context , android.R.style.Theme_Translucent_NoTitleBar );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes( lpWindow );
		
		setContentView( R.layout.training_no_register_dialog );

		ImageButton btnClose = (ImageButton)findViewById( R.id.btn_close );
		UButton btnOk = (UButton)findViewById( R.id.btn_ok );
		
		btnClose.setOnClickListener( mCloseClickListener );
		btnOk.setOnClickListener( mCloseClickListener );
		
		BasicTextView textSubTitle = (BasicTextView)findViewById( R.id.text_sub_title );
		// Html.fromHtml lets markup in the description resource display as styled text.
		textSubTitle.setText( Html.fromHtml( getContext().getResources().getString( R.string.training_no_register_dialog_desc ) ) );
	}
	
	/**
	 * Attached to both buttons, so tapping either has the same effect.
	 */
	View.OnClickListener mCloseClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v )
		{
			dismiss();
		}
	};
}
