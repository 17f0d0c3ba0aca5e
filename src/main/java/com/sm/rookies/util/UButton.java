package com.sm.rookies.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's button, used in code and in layouts. setImgPressed gives it an image to show, over its
 * background, while it is pressed.
 */
public class UButton extends Button {

	private Drawable mPressedImg;

	public UButton(Context context) {
		super(context);
	}

	public UButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The drawable shown while pressed; 0 for none.
	 */
	public void setImgPressed(int resId) {
		mPressedImg = resId == 0 ? null : getResources().getDrawable(resId);
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// A pressed-state change must redraw, since onDraw picks the image by isPressed().
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before super, so the text and compound drawables sit on top of it.
		if (mPressedImg != null && isPressed()) {
			// Offset by the scroll, because the canvas is translated by it and the image must
			// cover the visible area.
			mPressedImg.setBounds(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
			mPressedImg.draw(canvas);
		}
		super.onDraw(canvas);
	}
}
