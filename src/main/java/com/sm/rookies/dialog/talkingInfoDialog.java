package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.sm.rookies.R;

/**
 * How Talking works. Built in the constructor, so btnClose can be given its language image right
 * after show().
 */
public class talkingInfoDialog extends Dialog {

	public ImageButton btnClose;

	public talkingInfoDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_talking_info);

		btnClose = (ImageButton) findViewById(R.id.btn_talking_info_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
