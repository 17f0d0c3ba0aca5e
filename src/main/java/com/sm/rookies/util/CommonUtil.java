package com.sm.rookies.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Patterns;

public class CommonUtil {

	/**
	 * null gives "".
	 */
	public static String nvl(String str) {
		return nvl(str, "");
	}

	/**
	 * null or "" gives the default.
	 */
	public static String nvl(String str, String def) {
		return (str == null || str.length() == 0) ? def : str;
	}

	public static String nvl(String str, int def) {
		return nvl(str, String.valueOf(def));
	}

	/**
	 * Two digits for a time field: "5" gives "05", null or "" gives "00".
	 */
	public static String nvlzero(String str) {
		str = nvl(str, "0");
		// Only a single character gains a zero; "123" stays as it is.
		return str.length() < 2 ? "0" + str : str;
	}

	/**
	 * Display length: a character outside ASCII (such as Hangul) counts as two.
	 */
	public static int getLength(String str) {
		int len = 0;
		for (int i = 0; i < str.length(); i++)
			len += str.charAt(i) > 0x7F ? 2 : 1;
		return len;
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * The query of a url as name to values, decoded as UTF-8.
	 */
	public static Map<String, List<String>> getUrlParameters(String url) throws UnsupportedEncodingException {
		Map<String, List<String>> params = new HashMap<String, List<String>>();
		int q = url.indexOf('?');
		if (q < 0)
			return params;
		// Repeated names keep every value in order: "?a=1&a=2" gives a → [1, 2]. A name with no
		// "=" gets "".
		for (String param : url.substring(q + 1).split("&")) {
			String[] pair = param.split("=", 2);
			// URLDecoder also turns "+" into a space.
			String key = URLDecoder.decode(pair[0], "UTF-8");
			String value = pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "";
			List<String> values = params.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				params.put(key, values);
			}
			values.add(value);
		}
		return params;
	}

	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		// Neither stream is flushed or closed; the caller owns both.
		while ((read = input.read(buffer)) != -1)
			output.write(buffer, 0, read);
	}

	/**
	 * The class of this app's launcher activity, for the launcher badge.
	 */
	public static String getLauncherClassName(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		// null when the package has no launcher activity; with several, the first one listed.
		return list.isEmpty() ? null : list.get(0).activityInfo.name;
	}

	/**
	 * Switches the app's strings to "KR"/"kr" (Korean) or "EN"/"en" (English).
	 */
	public static void setLocale(Context context, String lang) {
		// Any value other than "kr" in any case, null included, gives English.
		Locale locale = "kr".equalsIgnoreCase(lang) ? Locale.KOREAN : Locale.ENGLISH;
		// Also changes Locale.getDefault, which Prefs.getLanguage falls back on until a language
		// is saved.
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
