package com.sm.rookies.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An AnimatingProgressBar standing upright: the fill grows from the bottom up (the graph bars).
 */
public class AnimatingProgressBarHeight extends AnimatingProgressBar {

	public AnimatingProgressBarHeight(Context context) {
		super(context);
		// Set after super in every constructor, before the first measure or draw, which read it.
		mVertical = true;
	}

	public AnimatingProgressBarHeight(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVertical = true;
	}

	public AnimatingProgressBarHeight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVertical = true;
	}
}
