package com.sm.rookies.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the user's state. A key that was never set, or was set to null, reads as "".
 */
public class SharedPref {

	private static final String PREF_NAME = "UserInfo";

	public static String getUserInfo(String key, Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void setUserInfo(String key, String value, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		// Null removes the key, so it reads back as "" rather than being stored.
		if (value == null)
			editor.remove(key);
		else
			editor.putString(key, value);
		// commit writes before returning.
		editor.commit();
	}
}
