package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;

/**
 * Shown once on the rookie list to a newly joined PD: it asks them to cast a first rookie. OK only
 * dismisses; the rest of the first run is handled by the casting screens.
 */
public class CastingCompleteDialog extends Dialog {

	public CastingCompleteDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_casting_complete);

		UButton okBtn = (UButton) findViewById(R.id.btn_casting_complete_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
