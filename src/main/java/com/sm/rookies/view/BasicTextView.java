package com.sm.rookies.view;

import java.util.HashMap;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sm.rookies.R;

/**
 * The app's text view: shows its text in the app font (assets/fonts/, named by the string
 * default_font_name). A missing font file leaves the system font.
 */
public class BasicTextView extends TextView {

	/**
	 * Shared by every instance and keyed by asset path. Failures are kept as null so a missing
	 * font is not retried.
	 */
	private static final HashMap<String, Typeface> sFonts = new HashMap<String, Typeface>();

	public BasicTextView(Context context) {
		super(context);
		setCustomFont(context, context.getString(R.string.default_font_name));
	}

	public BasicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont(context, context.getString(R.string.default_font_name));
	}

	public BasicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont(context, context.getString(R.string.default_font_name));
	}

	public void setCustomFont(Context context, String font) {
		Typeface tf = getFont(context, font);
		if (tf != null)
			setTypeface(tf);
	}

	/** The font file under assets/fonts/, loaded once; null when it can't be read. */
	static Typeface getFont(Context context, String font) {
		if (font == null || font.length() == 0)
			return null;
		// "x.ttf" and "fonts/x.ttf" share one cache entry.
		String path = font.startsWith("fonts/") ? font : "fonts/" + font;
		// Lookup and insert happen under one lock, so each path is loaded at most once.
		synchronized (sFonts) {
			if (!sFonts.containsKey(path)) {
				Typeface tf = null;
				try {
					tf = Typeface.createFromAsset(context.getAssets(), path);
				} catch (RuntimeException e) {
					// no such font file: keep the system font
				}
				// Stored even when null; containsKey then tells "failed" apart from "not tried".
				sFonts.put(path, tf);
			}
			return sFonts.get(path);
		}
	}
}
