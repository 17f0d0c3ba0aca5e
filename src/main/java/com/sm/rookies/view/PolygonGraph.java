/*
 * Draws a radar chart on top of a set of image drawables. addImg and setPointsE only store data
 * and invalidate, and all the work happens in onDraw. onDraw takes a frame: the union of the image
 * rectangles, or the padded content box when there are none. It scales that frame evenly to fit
 * the padded area and centres it, then draws the images in frame coordinates. Last, it plots the
 * values as a closed, filled and outlined polygon around the frame's centre.
 */
package com.sm.rookies.view;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A radar chart: images added with addImg are drawn as its background (x, y, width, height in a
 * frame the graph is fitted into), and setPointsE's values (0 to 100, one per axis, the first
 * straight up, going clockwise) are drawn as a filled polygon over them.
 */
public class PolygonGraph extends View {

	/**
	 * Parallel to mImageRects: the drawable at index i is drawn in the rectangle at index i, and
	 * addImg is the only place that adds to either list.
	 */
	private final ArrayList<Drawable> mImages = new ArrayList<Drawable>();
	private final ArrayList<Rect> mImageRects = new ArrayList<Rect>();
	/**
	 * Starts empty, so no polygon is drawn until setPointsE gives at least three values.
	 */
	private int[] mPoints = new int[0];
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLine = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PolygonGraph(Context context) {
		super(context);
		init();
	}

	public PolygonGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PolygonGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mFill.setStyle(Paint.Style.FILL);
		mFill.setColor(Color.argb(0x80, 0xaa, 0x40, 0xde));
		mLine.setStyle(Paint.Style.STROKE);
		mLine.setColor(Color.rgb(0xaa, 0x40, 0xde));
	}

	public void addImg(int resId, int x, int y, int width, int height) {
		mImages.add(getResources().getDrawable(resId));
		mImageRects.add(new Rect(x, y, x + width, y + height));
		invalidate();
	}

	public void setPointsE(int... values) {
		// The array is cloned, so later changes to the caller's array only show up through another
		// setPointsE call.
		mPoints = values.clone();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This is the content size without padding; nothing is drawn while it is zero or negative,
		// as before the first layout.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (w <= 0 || h <= 0)
			return;

		// The frame: the area the images cover, or the view itself when there are none.
		Rect frame = new Rect(0, 0, w, h);
		if (!mImageRects.isEmpty()) {
			// The frame is emptied first, so the union starts from the first image's rectangle
			// rather than from the view box.
			frame.setEmpty();
			for (Rect r : mImageRects)
				frame.union(r);
		}
		// One scale for both axes keeps the frame's shape: with 300x200 content and a 100x100
		// frame it is min(3, 2) = 2, giving a 200x200 area with 50 px left on each side.
		float scale = Math.min(w / (float) frame.width(), h / (float) frame.height());

		canvas.save();
		// The order matters: first move to the centred corner in view pixels, then scale, then
		// shift the frame's top-left to the origin, so every later coordinate is in frame units.
		canvas.translate(getPaddingLeft() + (w - frame.width() * scale) / 2, getPaddingTop() + (h - frame.height() * scale) / 2);
		canvas.scale(scale, scale);
		canvas.translate(-frame.left, -frame.top);
		for (int i = 0; i < mImages.size(); i++) {
			Drawable d = mImages.get(i);
			d.setBounds(mImageRects.get(i));
			d.draw(canvas);
		}

		int n = mPoints.length;
		if (n >= 3) {
			float cx = frame.exactCenterX();
			float cy = frame.exactCenterY();
			// Half the shorter side of the frame, so a value of 100 just reaches the frame's
			// nearer edges.
			float radius = Math.min(frame.width(), frame.height()) / 2f;
			Path path = new Path();
			for (int i = 0; i < n; i++) {
				// Screen y grows downward, so -π/2 points straight up and rising angles turn
				// clockwise; with n = 4 the axes are up, right, down and left.
				double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
				// Values are clamped to 0..100: 150 reaches the full radius, and -5 sits at the
				// centre.
				float r = radius * Math.max(0, Math.min(100, mPoints[i])) / 100f;
				float px = cx + (float) (r * Math.cos(angle));
				float py = cy + (float) (r * Math.sin(angle));
				if (i == 0)
					path.moveTo(px, py);
				else
					path.lineTo(px, py);
			}
			path.close();
			canvas.drawPath(path, mFill);
			// Dividing by scale keeps the outline 2 dp wide on screen after canvas.scale; with
			// density 2 and scale 2 this gives width 2 in frame units, which is 4 px on screen.
			mLine.setStrokeWidth(2 * getResources().getDisplayMetrics().density / scale);
			canvas.drawPath(path, mLine);
		}
		// This undoes the save's translate and scale calls.
		canvas.restore();
	}
}
