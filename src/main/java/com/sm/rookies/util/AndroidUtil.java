package com.sm.rookies.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo orientation and the time differences used by the event popup and the VOD ticket timer.
 */
public class AndroidUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * bm turned upright by the EXIF orientation of the photo file at path; bm itself when the file
	 * has no rotation or can't be read.
	 */
	public Bitmap bitmapRotate(String path, Bitmap bm) {
		int degrees = 0;
		try {
			// Only the three pure rotations turn the bitmap; any other orientation value leaves
			// degrees at 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				degrees = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				degrees = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				degrees = 270;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Here bm itself is returned, not a copy; otherwise the result is a new bitmap and bm is
		// left as it was.
		if (degrees == 0 || bm == null)
			return bm;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Filtering smooths the turned pixels; width and height swap for 90 and 270.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/**
	 * Whole hours from now to date ("yyyy-MM-dd HH:mm:ss"): negative once date has passed, so a time
	 * stored 24 hours ago gives -24. An unreadable date gives 0.
	 */
	public static long getDiffBetweenHour(String date) {
		try {
			// A new formatter on every call, since SimpleDateFormat can't be shared between
			// threads. The date is read in the device's time zone.
			Date d = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
			// Division truncates toward zero: 90 minutes ahead gives 1, 90 minutes past gives -1.
			return (d.getTime() - System.currentTimeMillis()) / (60 * 60 * 1000L);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Time left, as "HH:mm:ss", of a period of the given hours that began at startDate
	 * ("yyyy-MM-dd HH:mm:ss"); "00:00:00" once it has run out or when startDate can't be read.
	 */
	public static String getDiffBetweenTimerHour(String startDate, int hours) {
		long left = 0;
		try {
			Date d = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(startDate);
			// Whole seconds left. Begun 1 h 30 m ago with hours 2 gives 1800, shown as "00:30:00".
			left = Math.max(0, d.getTime() + hours * 60 * 60 * 1000L - System.currentTimeMillis()) / 1000;
		} catch (Exception e) {
			left = 0;
		}
		// Hours are not wrapped at 24, so 30 hours left shows "30:00:00".
		return String.format(Locale.US, "%02d:%02d:%02d", left / 3600, (left / 60) % 60, left % 60);
	}
}
