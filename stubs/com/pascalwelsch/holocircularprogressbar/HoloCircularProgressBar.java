/*
 * Stand-in for the HoloCircularProgressBar library (Pascal Welsch): a small working replacement with the members
 * the app calls. Draws a ring in the background colour, the progress arc over it clockwise from twelve
 * o'clock, and a marker line across the ring, and on into the circle, at the marker's progress. progress (0 to 1) has a getter and
 * setter so ObjectAnimator can animate it.
 */
package com.pascalwelsch.holocircularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HoloCircularProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float strokeWidth;
	private float progress;
	private float markerProgress;
	private boolean markerEnabled = true;
	private int progressColor = Color.rgb(51, 181, 229);
	private int progressBackgroundColor = Color.LTGRAY;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The stroke is fixed at 10dp, and attrs only goes on to View. The library's own
		// constructor differs: it reads its XML attributes, such as the colours and the stroke
		// width.
		strokeWidth = 10 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setMarkerProgress(float markerProgress) {
		this.markerProgress = markerProgress;
		invalidate();
	}

	public void setMarkerEnabled(boolean markerEnabled) {
		this.markerEnabled = markerEnabled;
		invalidate();
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setProgressBackgroundColor(int color) {
		progressBackgroundColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = (Math.min(getWidth(), getHeight()) - strokeWidth) / 2f;
		if (radius <= 0) {
			return;
		}
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(progressBackgroundColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(progressColor);
		canvas.drawArc(oval, -90, progress * 360, false, paint);
		if (markerEnabled) {
			double angle = Math.toRadians(markerProgress * 360 - 90);
			float inner = radius - strokeWidth * 1.5f;
			float outer = radius + strokeWidth / 2f;
			paint.setStrokeWidth(strokeWidth / 3f);
			canvas.drawLine(cx + inner * (float) Math.cos(angle), cy + inner * (float) Math.sin(angle),
					cx + outer * (float) Math.cos(angle), cy + outer * (float) Math.sin(angle), paint);
		}
	}
}
