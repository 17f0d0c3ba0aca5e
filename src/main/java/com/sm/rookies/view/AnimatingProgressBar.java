package com.sm.rookies.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A gauge that grows from left to right. setInit gives the offset where the fill starts, the
 * length of a full (100) fill and the fill image; setProgress(0 to 100) animates the fill to
 * that value from where it stands.
 */
public class AnimatingProgressBar extends View {

	private static final long DURATION = 1000;

	/** True for a bar that grows upward from the bottom (AnimatingProgressBarHeight). */
	protected boolean mVertical = false;

	private int mOffset = 0;
	private int mLength = 0;
	private Drawable mDrawable;
	private float mProgress = 0;
	private ValueAnimator mAnimator;

	public AnimatingProgressBar(Context context) {
		super(context);
	}

	public AnimatingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInit(int offset, int length, int resId) {
		mOffset = offset;
		mLength = length;
		setProgressBG(resId);
		// Re-measure, since the size along the bar is offset + length.
		requestLayout();
	}

	/** Changes the fill image; 0 leaves the bar without one. */
	public void setProgressBG(int resId) {
		mDrawable = (resId == 0) ? null : getResources().getDrawable(resId);
		invalidate();
	}

	public void setProgress(float progress) {
		if (mAnimator != null)
			mAnimator.cancel();
		// Starts from the value now shown, even mid-animation, so a new target continues smoothly.
		// The old animator is cancelled first so it stops writing mProgress.
		mAnimator = ValueAnimator.ofFloat(mProgress, progress);
		mAnimator.setDuration(DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	/** Empties the bar at once. */
	public void clear() {
		if (mAnimator != null)
			mAnimator.cancel();
		mProgress = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Offset 10 and length 200 ask for 210 px along the bar, as far as the spec allows; the
		// other side comes from super.
		int full = mOffset + mLength;
		if (mVertical)
			setMeasuredDimension(getMeasuredWidth(), resolveSize(full, heightMeasureSpec));
		else
			setMeasuredDimension(resolveSize(full, widthMeasureSpec), getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawable == null)
			return;
		// Clamped to 0..100: length 200 at 37.5 fills 75 px, and anything past 100 still fills
		// only the length.
		int fill = Math.round(mLength * Math.max(0, Math.min(100, mProgress)) / 100f);
		if (fill <= 0)
			return;
		if (mVertical) {
			// Vertical: the offset is measured up from the bottom and the fill grows upward from
			// there.
			int bottom = getHeight() - mOffset;
			mDrawable.setBounds(0, bottom - fill, getWidth(), bottom);
		} else {
			mDrawable.setBounds(mOffset, 0, mOffset + fill, getHeight());
		}
		mDrawable.draw(canvas);
	}
}
