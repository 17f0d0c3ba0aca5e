package com.sm.rookies.util;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Flips between two views laid over each other, like the two faces of a card: the shown one turns
 * edge-on and hides, then the other turns in from the opposite edge.
 */
public class AnimationFlipView {

	private View mFront;
	private View mBack;
	private boolean mAroundY = true;
	private int mDuration;
	private boolean mShowingFront = true;
	private boolean mFlipping = false;

	/**
	 * mode 1 turns around the vertical axis, any other value around the horizontal one. duration is
	 * the whole flip in ms. The front is shown and the back hidden.
	 */
	public void init(int mode, View front, View back, int duration) {
		mAroundY = mode == 1;
		mFront = front;
		mBack = back;
		mDuration = duration;
		mShowingFront = true;
		mFlipping = false;
		front.setVisibility(View.VISIBLE);
		back.setVisibility(View.GONE);
	}

	/**
	 * Shows the other face. A flip asked for while one runs, or before init, is ignored.
	 */
	public void flip() {
		if (mFront == null || mFlipping)
			return;
		final View from = mShowingFront ? mFront : mBack;
		final View to = mShowingFront ? mBack : mFront;
		// Switched at the start, so a flip's target is known while it runs.
		mShowingFront = !mShowingFront;
		// Cleared only when the second half of the turn ends.
		mFlipping = true;
		turn(from, 0, 90).withEndAction(new Runnable() {
			@Override
			public void run() {
				from.setVisibility(View.GONE);
				// The hidden face is left flat.
				setAngle(from, 0);
				to.setVisibility(View.VISIBLE);
				// Enters from -90, the opposite edge, so both halves read as one turn through 180
				// degrees.
				turn(to, -90, 0).withEndAction(new Runnable() {
					@Override
					public void run() {
						mFlipping = false;
					}
				});
			}
		});
	}

	private ViewPropertyAnimator turn(View v, float fromDegrees, float toDegrees) {
		setAngle(v, fromDegrees);
		// Each half takes half the duration: 600 gives 300 ms each; integer division drops an odd
		// millisecond.
		ViewPropertyAnimator animator = v.animate().setDuration(mDuration / 2);
		return mAroundY ? animator.rotationY(toDegrees) : animator.rotationX(toDegrees);
	}

	private void setAngle(View v, float degrees) {
		if (mAroundY)
			v.setRotationY(degrees);
		else
			v.setRotationX(degrees);
	}
}
