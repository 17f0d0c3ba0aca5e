/*
 * Draws the dots and keeps the filled one in step with the pager. setViewPager installs this view
 * as the pager's page listener and reads the current item. onPageSelected stores the new position
 * and redraws, and every page event is passed on to the outside listener. onDraw reads the page
 * count from the pager's adapter on each draw, and onMeasure sizes the height to one dot.
 */
package com.sm.rookies.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, centred in the view; the current page's dot is
 * pink, the others pale. It listens to the pager itself and passes each page event on to the listener set with
 * setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mPagePaint.setColor(0x99FFFFFF);
		mFillPaint.setColor(0xFFFF3E79);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(density);
		mStrokePaint.setColor(0xFF888888);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any listener already on the pager, so other code that needs page events
		// must register through this view's setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		// Reading the current item here fills the right dot before any page change arrives.
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null)
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null)
			mListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null)
			mListener.onPageScrollStateChanged(state);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is one dot's diameter plus its outline, rounded up, plus padding: at density
		// 2 that is ceil(16 + 2) = 18 pixels before padding. The width is simply what the parent
		// offers.
		int height = (int) Math.ceil(2 * mRadius + mStrokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no pager or no adapter nothing is drawn. A change in the adapter's page count shows
		// only on the next redraw.
		int count = (mViewPager == null || mViewPager.getAdapter() == null) ? 0 : mViewPager.getAdapter().getCount();
		if (count == 0)
			return;
		float gap = 3 * mRadius;
		// Centres are 3 radii apart, and the row is centred on the full width with left and right
		// padding ignored: width 300, radius 8 and 3 pages give a gap of 24 and centres at 126,
		// 150 and 174.
		float x = (getWidth() - (count - 1) * gap) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * gap, y, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
			canvas.drawCircle(x + i * gap, y, mRadius, mStrokePaint);
		}
	}
}
