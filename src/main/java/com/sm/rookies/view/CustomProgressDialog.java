package com.sm.rookies.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The wait dialog shown while a request runs: a spinner on a see-through window that the user
 * can't cancel; the code that showed it dismisses it.
 */
public class CustomProgressDialog extends Dialog {

	public static CustomProgressDialog CreateProgress(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog(Context context) {
		super(context);
		// Requested in the constructor, before onCreate sets the content, as window features must
		// be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Back and outside taps don't close it; only dismiss does.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A transparent window background leaves only the spinner visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(new ProgressBar(getContext()));
	}
}
