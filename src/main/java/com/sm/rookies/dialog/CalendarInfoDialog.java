package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.sm.rookies.R;

/**
 * Guide to the marks of the side-menu schedule calendar. Built in the constructor, so btnClose can
 * be given its language image right after show().
 */
public class CalendarInfoDialog extends Dialog {

	public ImageButton btnClose;

	public CalendarInfoDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_calendar_info);

		btnClose = (ImageButton) findViewById(R.id.btn_calendar_info_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
