package com.sm.rookies.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show footer views below its items, each as a row of its own across the full
 * width.
 */
public class HeaderGridView extends GridView {

	private final ArrayList<FullWidthLayout> mFooters = new ArrayList<FullWidthLayout>();
	private FooterAdapter mFooterAdapter;
	private int mColumns = 1;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addFooterView(View v) {
		FullWidthLayout holder = new FullWidthLayout(getContext());
		holder.addView(v);
		mFooters.add(holder);
		if (mFooterAdapter != null)
			mFooterAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Every adapter is wrapped, even with no footers, so a footer added later needs only a
		// refresh.
		mFooterAdapter = adapter == null ? null : new FooterAdapter(adapter);
		super.setAdapter(mFooterAdapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The footer rows depend on the column count, which is known only once measured.
		int columns = Math.max(1, getNumColumns());
		// Refreshed only on a change, not on every measure pass.
		if (columns != mColumns) {
			mColumns = columns;
			if (mFooterAdapter != null)
				mFooterAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds a footer and measures it to the grid's full inner width, over the empty cells beside it.
	 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid's own width, not the cell spec, so the footer spans every column.
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * An empty cell as tall as the first cell of its row. GridView places the next row below the
	 * last cell of a row, so the cells after a footer or a short last row must match its height.
	 */
	private static class Filler extends View {

		private final View mPartner;

		Filler(Context context, View partner) {
			super(context);
			mPartner = partner;
			// Invisible, not gone, so it still takes its space in the row.
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The partner is the first cell of the same row; until it is measured its height reads
			// 0.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mPartner == null ? 0 : mPartner.getMeasuredHeight());
		}
	}

	/**
	 * The items, empty cells up to the end of the last item row, then one row per footer (the footer
	 * in its first cell, empty cells after it).
	 */
	private class FooterAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;
		/** The first view of the last item row, whose height the empty cells after it take. */
		private View mLastRowStart;

		FooterAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		private int itemCells() {
			// Items rounded up to whole rows: 7 items in 3 columns give 9 cells, the last 2 empty.
			return (mAdapter.getCount() + mColumns - 1) / mColumns * mColumns;
		}

		@Override
		public int getCount() {
			// Each footer takes a full row: 2 footers in 3 columns add 6 cells, 15 in all.
			return itemCells() + mFooters.size() * mColumns;
		}

		@Override
		public Object getItem(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Footers and empty cells are ignored by the recycler, so they need no view type of
			// their own.
			return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Footers and empty cells can't be clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position < mAdapter.getCount() && mAdapter.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int count = mAdapter.getCount();
			if (position < count) {
				View view = mAdapter.getView(position, convertView, parent);
				// The first item of the last row: 7 items in 3 columns gives position 6.
				if (position == (count - 1) / mColumns * mColumns)
					mLastRowStart = view;
				return view;
			}
			int cell = position - itemCells();
			// Empty cells after the last item, as tall as that row.
			if (cell < 0)
				return new Filler(parent.getContext(), mLastRowStart);
			// The footer sits in its row's first cell; the rest are Fillers as tall as it.
			if (cell % mColumns == 0)
				return mFooters.get(cell / mColumns);
			return new Filler(parent.getContext(), mFooters.get(cell / mColumns));
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			// Also registered with the wrapped adapter, so its changes reach the grid directly.
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
