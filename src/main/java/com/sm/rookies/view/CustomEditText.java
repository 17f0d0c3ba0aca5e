/*
 * Gives the text field the app font from BasicTextView's shared cache in each constructor, keeping
 * the system font when getFont returns null.
 */
package com.sm.rookies.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sm.rookies.R;

/**
 * The app's text field, in the same font as BasicTextView.
 */
public class CustomEditText extends EditText {

	public CustomEditText(Context context) {
		super(context);
		init(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Same string resource as BasicTextView, so text views and fields share one font.
		Typeface tf = BasicTextView.getFont(context, context.getString(R.string.default_font_name));
		if (tf != null)
			setTypeface(tf);
	}
}
