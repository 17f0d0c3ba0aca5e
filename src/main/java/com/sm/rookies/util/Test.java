package com.sm.rookies.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The attendance scanner's light: a bar that sweeps up and down over the view while it is shown.
 */
public class Test extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Counted in pixels until init converts it from dp.
	 */
	private float mBarHeight = 4;
	private float mPosition = 0;
	private ValueAnimator mAnimator;

	public Test(Context context) {
		super(context);
	}

	public Test(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Test(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Sets the bar's colour and its 4 dp height for the context's screen.
	 */
	public void init(Context context) {
		// For example, 8 px at density 2.
		mBarHeight = 4 * context.getResources().getDisplayMetrics().density;
		mPaint.setColor(0xCC33FF66);
	}

	/**
	 * Starts the sweep; it runs until the view is hidden. Calling it while it runs does nothing.
	 */
	public void startAnim() {
		if (mAnimator != null && mAnimator.isRunning())
			return;
		// The value is the bar's position as a fraction of the free height. It takes one second
		// each way, back and forth, without end.
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(1000);
		mAnimator.setRepeatMode(ValueAnimator.REVERSE);
		mAnimator.setRepeatCount(ValueAnimator.INFINITE);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mPosition = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Hiding stops the sweep; only another startAnim call restarts it.
		if (visibility != VISIBLE && mAnimator != null)
			mAnimator.cancel();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The endless animator is cancelled so it does not keep invalidating a view that has left
		// its window.
		if (mAnimator != null)
			mAnimator.cancel();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Top runs from 0 to the height less the bar, so the bar stays inside. Height 400 and bar
		// 8 at 0.5 give a top of 196. A view shorter than the bar keeps it at the top.
		float top = mPosition * Math.max(0, getHeight() - mBarHeight);
		canvas.drawRect(0, top, getWidth(), top + mBarHeight, mPaint);
	}
}
