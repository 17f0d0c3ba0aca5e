package com.sm.rookies.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The clickable cover of a calendar day cell; the cell keeps the day's data in its tag.
 */
public class CustomCalendarButton extends Button {

	/**
	 * Adds nothing to Button; these constructors let it be built from code and from layout XML.
	 */
	public CustomCalendarButton(Context context) {
		super(context);
	}

	public CustomCalendarButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCalendarButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
