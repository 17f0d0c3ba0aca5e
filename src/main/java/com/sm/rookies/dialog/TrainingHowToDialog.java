/*
 * Shows a dimmed, full-screen help dialog about training, filling two sections of text views from
 * string resources and closing on its close button. The constructor only picks a theme. All view
 * work happens in onCreate, which Android runs on the first show(). Only the first section's three
 * list headings go through Html.fromHtml; titles, descriptions and the second section's items are
 * set as plain strings.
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
import com.sm.rookies.view.BasicTextView;

// 훈련 방법 안내
public class TrainingHowToDialog extends Dialog
{

	public TrainingHowToDialog( Context context )
	{
		// Theme_Translucent_NoTitleBar gives a transparent window with no title bar, so only the
		// layout's own drawn areas appear over the dimmed screen.
		super( context , android.R.style.Theme_Translucent_NoTitleBar );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// A fresh LayoutParams replaces the window's attributes with defaults plus the dim flag
		// and amount; 0.8 darkens what is behind strongly, where 0 would leave it undimmed and 1
		// fully black.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes( lpWindow );
		
		// The layout must be inflated before every findViewById below; done later, the lookups
		// would return null and setText would throw.
		setContentView( R.layout.training_how_to_dialog );

		ImageButton btnClose = (ImageButton)findViewById( R.id.btn_help_close );
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// Only dismisses; nothing is reported back to whoever showed the dialog.
				dismiss();
			}
		});
		
		BasicTextView textSub01_title = (BasicTextView)findViewById( R.id.text_sub01_title ); 
		textSub01_title.setText( getContext().getResources().getString( R.string.training_how_to_category_title01 ) );
		
		BasicTextView textSub01_list01 = (BasicTextView)findViewById( R.id.text_sub01_list01 );
		// Html.fromHtml turns markup in this heading's string into styled text, while the matching
		// description is set as a plain string.
		textSub01_list01.setText( Html.fromHtml( getContext().getResources().getString( R.string.training_how_to_category01_list01 ) ) );
		
		BasicTextView textSub01_list01_desc = (BasicTextView)findViewById( R.id.text_sub01_list01_desc );
		textSub01_list01_desc.setText( getContext().getResources().getString( R.string.training_how_to_category01_list01_desc ) );
		
		BasicTextView textSub01_list02 = (BasicTextView)findViewById( R.id.text_sub01_list02 );
		textSub01_list02.setText( Html.fromHtml( getContext().getResources().getString( R.string.training_how_to_category01_list02 ) ) );
		
		BasicTextView textSub01_list02_desc = (BasicTextView)findViewById( R.id.text_sub01_list02_desc );
		textSub01_list02_desc.setText( getContext().getResources().getString( R.string.training_how_to_category01_list02_desc ) );
		
		BasicTextView textSub01_list02_desc02 = (BasicTextView)findViewById( R.id.text_sub01_list02_desc02 );
		textSub01_list02_desc02.setText( getContext().getResources().getString( R.string.training_how_to_category01_list02_desc02 ) );
		
		BasicTextView textSub01_list03 = (BasicTextView)findViewById( R.id.text_sub01_list03 );
		textSub01_list03.setText( Html.fromHtml( getContext().getResources().getString( R.string.training_how_to_category01_list03 ) ) );
		
		BasicTextView textSub01_list03_desc = (BasicTextView)findViewById( R.id.text_sub01_list03_desc );
		textSub01_list03_desc.setText( getContext().getResources().getString( R.string.training_how_to_category01_list03_desc ) );

		// Unlike the first section, these list headings are not passed through Html.fromHtml and
		// are shown as the resource string itself.
		BasicTextView textSub02_title = (BasicTextView)findViewById( R.id.text_sub02_title );
		textSub02_title.setText( getContext().getResources().getString( R.string.training_how_to_category_title02 ) );
		
		BasicTextView textSub02_list01 = (BasicTextView)findViewById( R.id.text_sub02_list01 );
		textSub02_list01.setText( getContext().getResources().getString( R.string.training_how_to_category02_list01 ) );
		
		BasicTextView textSub02_list01_desc = (BasicTextView)findViewById( R.id.text_sub02_list01_desc );
		textSub02_list01_desc.setText( getContext().getResources().getString( R.string.training_how_to_category02_list01_desc ) );
		
		BasicTextView textSub02_list02 = (BasicTextView)findViewById( R.id.text_sub02_list02 );
		textSub02_list02.setText( getContext().getResources().getString( R.string.training_how_to_category02_list02 ) );
		
		BasicTextView textSub02_list02_desc = (BasicTextView)findViewById( R.id.text_sub02_list02_desc );
		textSub02_list02_desc.setText( getContext().getResources().getString( R.string.training_how_to_category02_list02_desc ) );
	}
}
