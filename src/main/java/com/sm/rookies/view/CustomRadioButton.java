package com.sm.rookies.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button whose font can be set from a file under assets/fonts/.
 */
public class CustomRadioButton extends RadioButton {

	public CustomRadioButton(Context context) {
		super(context);
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCustomFont(Context context, String font) {
		// Uses BasicTextView's shared cache. An empty or unreadable name keeps the current
		// typeface.
		Typeface tf = BasicTextView.getFont(context, font);
		if (tf != null)
			setTypeface(tf);
	}
}
