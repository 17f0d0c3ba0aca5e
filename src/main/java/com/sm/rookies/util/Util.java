package com.sm.rookies.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sm.rookies.data.RookiesURL;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small shared helpers: unit conversion, number and date text, bitmap masks and the lngCode header.
 */
public class Util {

	/**
	 * Records a screen view under the given name. No analytics library is part of this build, so the
	 * view goes to the log.
	 */
	public static void googleAnalytics(String screenName, Context context) {
		// A null context logs nothing.
		if (context != null)
			Log.i("Analytics", context.getClass().getSimpleName() + " : " + screenName);
	}

	/**
	 * The lngCode header for Prefs.getLanguage(): 0 is "kr", 1 is "en", anything else "".
	 */
	public static String languageStr(int language) {
		if (language == 0)
			return "kr";
		else if (language == 1)
			return "en";
		return "";
	}

	/**
	 * dp to whole pixels for the context's display, e.g. 100 dp is 200 px at density 2.
	 */
	public static int dipToPixel(Context context, float dp) {
		// Truncates rather than rounds: 1.5 dp at density 1.5 is 2.25, giving 2.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Unrounded: 100 dp at density 2 is 200.0.
	 */
	public static float convertDpToPixel(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Unrounded: 300 px at density 1.5 is 200.0.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * A number with thousands commas: 1234567 gives "1,234,567".
	 */
	public static String makeStringComma(int value) {
		// US symbols keep the separator a comma whatever the device locale; -1234 gives "-1,234".
		return new DecimalFormat("#,##0", new DecimalFormatSymbols(Locale.US)).format(value);
	}

	/**
	 * A server date ("yyyy-MM-dd HH:mm:ss", "yyyyMMdd" and the like) written in the given pattern.
	 * Text with fewer than 8 digits, or that does not parse, is returned as it is.
	 */
	public static String convertDate(String date, String pattern) {
		if (date == null)
			return "";
		// Separators are stripped, so "yyyy-MM-dd HH:mm:ss" text leaves 14 digits.
		String digits = date.replaceAll("[^0-9]", "");
		if (digits.length() < 8)
			return date;
		try {
			// 14 or more digits are read as date and time, 8 to 13 as a date only; digits past the
			// format's length are dropped.
			String format = digits.length() >= 14 ? "yyyyMMddHHmmss" : "yyyyMMdd";
			SimpleDateFormat in = new SimpleDateFormat(format, Locale.US);
			// Strict parsing makes an impossible month or day throw, so the text comes back
			// unchanged instead of rolling over.
			in.setLenient(false);
			Date d = in.parse(digits.substring(0, format.length()));
			return new SimpleDateFormat(pattern, Locale.US).format(d);
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * The image at imageUrl as served for sharing by the API's share-image endpoint.
	 */
	public static String apiImageSave(String imageUrl) {
		// Encoding keeps the image URL's own "?", "&" and "=" from breaking the query; null sends
		// an empty imgUrl.
		return RookiesURL.API_IMAGE_SAVE_URL + "?imgUrl=" + Uri.encode(imageUrl == null ? "" : imageUrl);
	}

	/**
	 * A copy of src cut to the shape of the mask drawable (stretched over it); null for a null src.
	 */
	public static Bitmap makeMaskBitmap(Context context, Bitmap src, int maskResId) {
		if (src == null)
			return null;
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// The source goes down first; DST_IN then keeps its pixels only where the mask is opaque,
		// scaled by the mask's alpha.
		canvas.drawBitmap(src, 0, 0, null);
		Drawable mask = context.getResources().getDrawable(maskResId);
		Bitmap maskBm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// The mask is stretched over the source's full size.
		mask.setBounds(0, 0, w, h);
		mask.draw(new Canvas(maskBm));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(maskBm, 0, 0, paint);
		// Only the temporary mask is recycled; result is a separate bitmap.
		maskBm.recycle();
		return result;
	}

	public static Bitmap toGrayscale(Bitmap src) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 gives grey and keeps alpha. src must not be null.
		cm.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(result).drawBitmap(src, 0, 0, paint);
		return result;
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers, so it shows every row inside a
	 * scrolling parent.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		// A list not yet laid out (width 0) measures its rows without a width limit; otherwise
		// rows are held to the list's width.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every row is built fresh with no convertView, so the cost grows with the row count.
			View item = adapter.getView(i, null, listView);
			// Rows with no layout params get full width and content height.
			if (item.getLayoutParams() == null)
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers. Three 100 px rows, 2 px dividers and 10 px padding top and
		// bottom give 324. An empty adapter gives just the padding.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
