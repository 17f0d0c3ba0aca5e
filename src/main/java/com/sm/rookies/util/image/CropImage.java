/*
 * Loads the picture file, shows it upright with a movable, sizable frame, and on OK writes the
 * framed part as JPEG over the same file. CropView holds two rectangles in view coordinates:
 * mImage, where the fitted picture lies, and mCrop, the frame, which touches keep inside mImage.
 * getCroppedBitmap maps mCrop back to bitmap pixels. Both rectangles are set in onSizeChanged;
 * before the first layout mImage is empty and getCroppedBitmap returns the whole picture.
 */
package com.sm.rookies.util.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sm.rookies.util.AndroidUtil;
import com.sm.rookies.util.ImageReScale;

import java.io.FileOutputStream;

/**
 * Crops the picture file named by the extra "image-path" and writes the crop back to that file.
 * The frame keeps the ratio aspectX:aspectY (free when either is missing); drag it to move it, drag
 * its lower right corner to size it. OK ends with result code 2 and "image-path" (the code
 * SettingFragment.handleCrop reads); Cancel, or a file that can't be read, ends with
 * RESULT_CANCELED.
 */
public class CropImage extends Activity {

	/**
	 * Distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a finished crop
	 * apart.
	 */
	private static final int RESULT_CROPPED = 2;

	private String mPath;
	private CropView mCropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPath = getIntent().getStringExtra("image-path");
		// A missing path, or a null from loadBackgroundBitmap, ends the activity as cancelled
		// before any view is built.
		Bitmap bitmap = mPath == null ? null : new ImageReScale().loadBackgroundBitmap(this, mPath);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Shown upright, so the crop is saved upright.
		bitmap = new AndroidUtil().bitmapRotate(mPath, bitmap);
		int aspectX = getIntent().getIntExtra("aspectX", 0);
		int aspectY = getIntent().getIntExtra("aspectY", 0);
		// The ratio is width over height: aspectX 4 and aspectY 3 give 1.333; a missing or
		// non-positive extra gives 0, a free frame.
		mCropView = new CropView(this, bitmap, aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0);

		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		LinearLayout buttons = new LinearLayout(this);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	private void save() {
		try {
			// The crop replaces the source file, so the caller reads the result from the path it
			// passed in.
			FileOutputStream out = new FileOutputStream(mPath);
			mCropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed write ends as cancelled, not with RESULT_CROPPED.
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("image-path", mPath);
		setResult(RESULT_CROPPED, data);
		finish();
	}

	/**
	 * The picture fitted to the view with the crop frame over it; outside the frame is dimmed.
	 */
	private static class CropView extends View {

		private final Bitmap mBitmap;
		private final float mAspect;
		/**
		 * Touch tolerance around the sizing corner and also the smallest frame side, 24 dp; the
		 * corner circle is a third of it.
		 */
		private final float mHandle;
		private final RectF mImage = new RectF();
		private final RectF mCrop = new RectF();
		private final Paint mDimPaint = new Paint();
		private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Set on ACTION_DOWN for the whole gesture; they are never both true, so a drag either
		 * moves or sizes.
		 */
		private boolean mMoving;
		private boolean mSizing;
		private float mLastX;
		private float mLastY;

		CropView(Context context, Bitmap bitmap, float aspect) {
			super(context);
			mBitmap = bitmap;
			mAspect = aspect;
			mHandle = 24 * context.getResources().getDisplayMetrics().density;
			mDimPaint.setColor(0x99000000);
			mFramePaint.setColor(Color.WHITE);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Fits the picture keeping its ratio: a 2000x1000 bitmap in a 1000x1500 view gets
			// scale min(0.5, 1.5) = 0.5, shown 1000x500 with 500 px above and below.
			float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
			float iw = mBitmap.getWidth() * scale;
			float ih = mBitmap.getHeight() * scale;
			mImage.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
			// The largest frame of the ratio that fits, centred.
			float cw = mAspect > 0 ? Math.min(iw, ih * mAspect) : iw;
			// With ratio 1 and that 1000x500 picture, cw = min(1000, 500) = 500 and ch = 500, a
			// square as tall as the picture.
			float ch = mAspect > 0 ? cw / mAspect : ih;
			mCrop.set(mImage.centerX() - cw / 2, mImage.centerY() - ch / 2, mImage.centerX() + cw / 2, mImage.centerY() + ch / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(mBitmap, null, mImage, null);
			// Four strips dim around the frame: full-width bands above and below, then side pieces
			// at the frame's height, so nothing is dimmed twice.
			canvas.drawRect(mImage.left, mImage.top, mImage.right, mCrop.top, mDimPaint);
			canvas.drawRect(mImage.left, mCrop.bottom, mImage.right, mImage.bottom, mDimPaint);
			canvas.drawRect(mImage.left, mCrop.top, mCrop.left, mCrop.bottom, mDimPaint);
			canvas.drawRect(mCrop.right, mCrop.top, mImage.right, mCrop.bottom, mDimPaint);
			canvas.drawRect(mCrop, mFramePaint);
			canvas.drawCircle(mCrop.right, mCrop.bottom, mHandle / 3, mFramePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press near the lower right corner sizes, one elsewhere inside the frame moves,
				// one outside does neither.
				mSizing = Math.abs(x - mCrop.right) < mHandle && Math.abs(y - mCrop.bottom) < mHandle;
				mMoving = !mSizing && mCrop.contains(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mMoving) {
					// The step is clamped so the frame stops at the picture's edges: dx stays
					// between mImage.left - mCrop.left (at most 0) and mImage.right - mCrop.right
					// (at least 0).
					float dx = Math.max(mImage.left - mCrop.left, Math.min(x - mLastX, mImage.right - mCrop.right));
					float dy = Math.max(mImage.top - mCrop.top, Math.min(y - mLastY, mImage.bottom - mCrop.bottom));
					mCrop.offset(dx, dy);
				} else if (mSizing) {
					// The top left corner stays fixed; the size follows the finger, no less than
					// mHandle and no further than the picture's right and bottom.
					float w = Math.max(mHandle, Math.min(x - mCrop.left, mImage.right - mCrop.left));
					float h = Math.max(mHandle, Math.min(y - mCrop.top, mImage.bottom - mCrop.top));
					if (mAspect > 0) {
						// The width is also capped so the height it implies fits below the frame's
						// top; the height then follows, e.g. width 300 at ratio 1.5 gives 200.
						w = Math.min(w, (mImage.bottom - mCrop.top) * mAspect);
						h = w / mAspect;
					}
					mCrop.right = mCrop.left + w;
					mCrop.bottom = mCrop.top + h;
				}
				invalidate();
				break;
			default:
				mMoving = false;
				mSizing = false;
				break;
			}
			// Stored on every action, DOWN included, so the first MOVE measures from the press
			// point.
			mLastX = x;
			mLastY = y;
			return true;
		}

		/**
		 * The part of the picture inside the frame, at the picture's own resolution.
		 */
		Bitmap getCroppedBitmap() {
			if (mImage.width() <= 0)
				return mBitmap;
			// One factor serves both axes since the fit was uniform: at the 0.5 fit, scale is 2,
			// and a 500x500 frame at view offset 100,50 from mImage becomes bitmap pixels 200,100
			// sized 1000x1000.
			float scale = mBitmap.getWidth() / mImage.width();
			int left = Math.max(0, Math.round((mCrop.left - mImage.left) * scale));
			int top = Math.max(0, Math.round((mCrop.top - mImage.top) * scale));
			// Kept at least 1 and trimmed so rounding can't pass the bitmap's right or bottom
			// edge.
			int width = Math.max(1, Math.min(mBitmap.getWidth() - left, Math.round(mCrop.width() * scale)));
			int height = Math.max(1, Math.min(mBitmap.getHeight() - top, Math.round(mCrop.height() * scale)));
			return Bitmap.createBitmap(mBitmap, left, top, width, height);
		}
	}
}
