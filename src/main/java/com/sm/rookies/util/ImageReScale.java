package com.sm.rookies.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Loads a picture file no larger than it needs to be for the screen.
 */
public class ImageReScale {

	/**
	 * The image file at path, halved (by decoding every 2nd, 4th ... pixel) until neither side is over
	 * twice the screen's longer side; null if it can't be decoded.
	 */
	public Bitmap loadBackgroundBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds pass reads only the header; a missing or unreadable file leaves these sizes
		// not positive.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int limit = 2 * Math.max(dm.widthPixels, dm.heightPixels);
		int sample = 1;
		// Powers of two only: a 4000x3000 photo on a 1080x1920 screen (limit 3840) gives sample 2,
		// loading 2000x1500.
		while (options.outWidth / sample > limit || options.outHeight / sample > limit)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
