package com.sm.rookies.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

/**
 * An ExpandableListView whose groups can open and close with their children sliding in and out.
 * Its adapter must extend AnimatedExpandableListAdapter and give its children through
 * getRealChildView and getRealChildrenCount.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter mAdapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter works as a plain list; the WithAnimation methods then only expand or
		// collapse.
		mAdapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
		if (mAdapter != null)
			mAdapter.mListView = this;
	}

	/**
	 * Opens the group, its children growing in from nothing. Returns false if it was already open.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		// Started before expandGroup, so when the list asks for this group's children it already
		// gets the single growing box.
		if (mAdapter != null && !isGroupExpanded(groupPos))
			mAdapter.startAnimation(groupPos, true);
		return expandGroup(groupPos);
	}

	/**
	 * Closes the group after its children shrink away. Returns false if it was not open.
	 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		// Without an animating adapter, or for a closed group, collapseGroup acts at once and its
		// result is returned.
		if (mAdapter == null || !isGroupExpanded(groupPos))
			return collapseGroup(groupPos);
		mAdapter.startAnimation(groupPos, false);
		// The group stays open while it shrinks; the refresh swaps its rows for the box, and
		// onAnimationEnd closes it.
		mAdapter.notifyDataSetChanged();
		return true;
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/** Groups being animated: each shows one row that holds all its children. */
		private final SparseArray<View> mAnimating = new SparseArray<View>();
		private AnimatedExpandableListView mListView;

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final int getChildrenCount(int groupPosition) {
			// While animating, the group reports one child: the box.
			return mAnimating.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
		}

		@Override
		public int getChildTypeCount() {
			// Type 1 is the box, so it is never passed to getRealChildView as a convertView. All
			// real children share type 0.
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return mAnimating.get(groupPosition) != null ? 1 : 0;
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View box = mAnimating.get(groupPosition);
			if (box != null)
				return box;
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		/**
		 * Puts the group's children into one box and animates the box's height between nothing and
		 * their full height; at the end the group goes back to its real rows (closed if collapsing).
		 */
		private void startAnimation(final int groupPosition, final boolean expanding) {
			// A second call while the group animates is ignored, as is one before setAdapter has
			// linked the list.
			if (mAnimating.get(groupPosition) != null || mListView == null)
				return;
			final LinearLayout box = new LinearLayout(mListView.getContext());
			box.setOrientation(LinearLayout.VERTICAL);
			int count = getRealChildrenCount(groupPosition);
			for (int i = 0; i < count; i++)
				box.addView(getRealChildView(groupPosition, i, i == count - 1, null, mListView));
			int width = mListView.getWidth() - mListView.getPaddingLeft() - mListView.getPaddingRight();
			// Measured to the list's inner width, or unconstrained before the list has one; the
			// unconstrained height gives the children's full height.
			box.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			int full = box.getMeasuredHeight();
			// Starts at the height the animation starts from, so the first frame does not jump.
			final AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expanding ? 0 : full);
			box.setLayoutParams(params);
			mAnimating.put(groupPosition, box);

			ValueAnimator animator = expanding ? ValueAnimator.ofInt(0, full) : ValueAnimator.ofInt(full, 0);
			animator.setDuration(ANIMATION_DURATION);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					params.height = (Integer) animation.getAnimatedValue();
					box.requestLayout();
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Removed before the refresh so the list gets the real children again.
					mAnimating.remove(groupPosition);
					// When expanding, or when collapseGroup returned false, the list is refreshed
					// here so the box gives way to the real rows.
					if (expanding || !mListView.collapseGroup(groupPosition))
						notifyDataSetChanged();
				}
			});
			animator.start();
		}
	}
}
