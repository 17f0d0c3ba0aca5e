package com.sm.rookies.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that reports a sideways fling as onSwipeLeft or onSwipeRight; override the ones
 * wanted. Other touches reach the view as usual (its clicks still work); a swipe is not also a click.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

	/**
	 * Both thresholds are in pixels; velocity is pixels per second, as GestureDetector reports it.
	 */
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;

	private final GestureDetector mGestureDetector;
	private boolean mSwiped;

	public OnSwipeTouchListener(Context context) {
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Either event may be null; then no swipe is reported and the fling is ignored.
				if (e1 == null || e2 == null)
					return false;
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Only a mostly sideways fling counts: more horizontal than vertical, over 100 px
				// long and faster than 100 px/s.
				if (Math.abs(dx) <= Math.abs(dy) || Math.abs(dx) <= SWIPE_DISTANCE || Math.abs(velocityX) <= SWIPE_VELOCITY)
					return false;
				mSwiped = true;
				if (dx > 0)
					onSwipeRight();
				else
					onSwipeLeft();
				return true;
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Reset for every event, so mSwiped tells only whether this event ended a fling.
		mSwiped = false;
		mGestureDetector.onTouchEvent(event);
		// Not a swipe: the event stays unconsumed and the view handles it normally.
		if (!mSwiped)
			return false;
		// The view gets a cancel instead of this up, so it drops its pressed state and doesn't click.
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		v.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}
}
