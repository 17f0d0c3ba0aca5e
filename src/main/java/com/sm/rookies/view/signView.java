package com.sm.rookies.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signing pad: the strokes drawn on it with a finger are kept as a path and drawn in black on
 * white (on the view's background when it has one), so drawing the view on a bitmap gives the
 * signature as a picture. clearCanvas wipes them.
 */
public class signView extends View {

	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public signView(Context context) {
		super(context);
		init();
	}

	public signView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public signView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void clearCanvas() {
		mPath.reset();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This stops a scrolling parent from taking over the gesture in the middle of a
			// stroke.
			getParent().requestDisallowInterceptTouchEvent(true);
			mPath.moveTo(x, y);
			// A tiny segment lets a tap with no move still leave a round dot.
			mPath.lineTo(x + 0.1f, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves between events arrive batched as history. Adding every point keeps fast
			// strokes curved instead of cut into straight chords.
			for (int i = 0; i < event.getHistorySize(); i++)
				mPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			mPath.lineTo(x, y);
			break;
		default:
			// Up, cancel and other actions add nothing and need no redraw. Returning true on down
			// is what keeps the later moves of the gesture coming here.
			return true;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The white goes down first and the strokes are drawn last, so they always sit on top.
		if (getBackground() == null)
			canvas.drawColor(Color.WHITE);
		super.onDraw(canvas);
		canvas.drawPath(mPath, mPaint);
	}
}
