/*
 * Stand-in for the SlidingMenu library (jfeinstein10): a small working replacement with the members the app
 * calls. The menu (behind view) lies under the content (above view). showMenu() slides the content aside by
 * the view's width less the behind offset, uncovering the menu; showContent() slides it back and hides the
 * menu. Mode 0 puts the menu on the left, mode 1 on the right. While the content covers it the menu is
 * shaded black by the fade degree; the shade clears as the menu opens. There is no dragging: the app turns
 * sliding off (setSlidingEnabled(false), touch mode 2, none).
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private static final int MODE_RIGHT = 1;
	private static final long DURATION = 250;

	private final FrameLayout behind;
	private final View shade;
	private final FrameLayout above;
	private int mode;
	private int behindOffset;
	private float fadeDegree;
	private boolean menuShowing;
	private Animator animator;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		shade = new View(context);
		shade.setBackgroundColor(Color.BLACK);
		shade.setAlpha(0f);
		behind.addView(shade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(INVISIBLE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The menu, under the shade. */
	public void setMenu(View view) {
		behind.removeViews(0, behind.getChildCount() - 1);
		behind.addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** How much of the content stays in sight while the menu is open. */
	public void setBehindOffsetRes(int resID) {
		behindOffset = getResources().getDimensionPixelSize(resID);
		placeBehind();
	}

	public void setMode(int mode) {
		this.mode = mode;
		placeBehind();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		if (!menuShowing) {
			shade.setAlpha(fadeDegree);
		}
	}

	/** Only touch mode none is supported: the content is never dragged. */
	public void setTouchModeAbove(int touchMode) {
	}

	/** Only sliding off is supported: the menu moves only through showMenu and showContent. */
	public void setSlidingEnabled(boolean enabled) {
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		slide(true, true);
	}

	public void showContent(boolean animate) {
		slide(false, animate);
	}

	/** The menu spans the width less the offset, on the side the mode names. */
	private void placeBehind() {
		LayoutParams params = (LayoutParams) behind.getLayoutParams();
		// Any mode but 1, including the library's LEFT_RIGHT (2), puts the menu on the left only.
		params.leftMargin = mode == MODE_RIGHT ? behindOffset : 0;
		params.rightMargin = mode == MODE_RIGHT ? 0 : behindOffset;
		behind.setLayoutParams(params);
		if (menuShowing) {
			above.setTranslationX(openX());
		}
	}

	private float openX() {
		float distance = Math.max(0, getWidth() - behindOffset);
		return mode == MODE_RIGHT ? -distance : distance;
	}

	private void slide(boolean open, boolean animate) {
		menuShowing = open;
		if (animator != null) {
			animator.cancel();
		}
		float x = open ? openX() : 0f;
		float shadeAlpha = open ? 0f : fadeDegree;
		behind.setVisibility(VISIBLE);
		if (animate) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(above, "translationX", x),
					ObjectAnimator.ofFloat(shade, "alpha", shadeAlpha));
			set.setDuration(DURATION);
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					hideClosedMenu();
				}
			});
			animator = set;
			set.start();
		} else {
			shade.setAlpha(shadeAlpha);
			above.setTranslationX(x);
			hideClosedMenu();
		}
	}

	private void hideClosedMenu() {
		if (!menuShowing) {
			behind.setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			above.setTranslationX(openX());
		}
	}
}
