/*
 * Opens and closes groups with a vertical scale animation on the group's child rows that are on
 * screen. Expanding opens the group at once and animates its rows after the next layout;
 * collapsing folds the rows first and collapses the group only when the last fold ends. The nested
 * adapter sends the list's child calls to getRealChildView and getRealChildrenCount through final
 * overrides.
 */
package com.sm.rookies.view;

import java.util.ArrayList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose groups can open and close with their rows unfolding from, or
 * folding into, the group row. Its adapter is an AnimatedExpandListAdapter.
 */
public class AnimatedExpandListView extends ExpandableListView {

	private static final long DURATION = 300;

	/** Adapter of an AnimatedExpandListView: subclasses give the child rows as getRealChildView / getRealChildrenCount. */
	public static abstract class AnimatedExpandListAdapter extends BaseExpandableListAdapter {

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}

	public AnimatedExpandListView(Context context) {
		super(context);
	}

	public AnimatedExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean expandGroupWithAnimation(final int groupPosition) {
		boolean expanded = expandGroup(groupPosition);
		// Posted so the rows are looked up after the list has laid out the newly opened children.
		post(new Runnable() {
			@Override
			public void run() {
				for (View child : visibleChildRows(groupPosition))
					child.startAnimation(fold(0f, 1f));
			}
		});
		return expanded;
	}

	public boolean collapseGroupWithAnimation(final int groupPosition) {
		ArrayList<View> rows = visibleChildRows(groupPosition);
		// With none of its rows on screen, as for a closed group or one scrolled away, the group
		// collapses at once without animation.
		if (rows.isEmpty())
			return collapseGroup(groupPosition);
		for (int i = 0; i < rows.size(); i++) {
			Animation a = fold(1f, 0f);
			// Fill-after keeps each row drawn folded after its animation ends, until the posted
			// collapse runs.
			a.setFillAfter(true);
			// All folds start together with the same duration, so the last row's end alone marks
			// the whole fold.
			if (i == rows.size() - 1) {
				a.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Posted so the collapse runs after the animation callback returns, not
						// inside it.
						post(new Runnable() {
							@Override
							public void run() {
								collapseGroup(groupPosition);
								// Clears the fill-after animations on every row now shown, so rows
								// the list reuses don't stay folded.
								for (int j = 0; j < getChildCount(); j++)
									getChildAt(j).clearAnimation();
							}
						});
					}
				});
			}
			rows.get(i).startAnimation(a);
		}
		return true;
	}

	/** The rows of this group's children now on screen. */
	private ArrayList<View> visibleChildRows(int groupPosition) {
		ArrayList<View> rows = new ArrayList<View>();
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			// getChildAt counts from the first visible row, so the flat position adds
			// getFirstVisiblePosition.
			long pos = getExpandableListPosition(first + i);
			if (getPackedPositionType(pos) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(pos) == groupPosition)
				rows.add(getChildAt(i));
		}
		return rows;
	}

	private Animation fold(float fromY, float toY) {
		// Scales height only, pivoting on the row's top edge, so a row unfolds downward from, or
		// folds up into, the line above.
		Animation a = new ScaleAnimation(1f, 1f, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
		a.setDuration(DURATION);
		return a;
	}
}
