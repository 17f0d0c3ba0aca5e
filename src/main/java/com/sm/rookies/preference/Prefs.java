/*
 * Keeps the user's login values, auto-login flag, tutorial flags and language choice in the
 * private preferences file "RookiesPrefs". Getters read with a fallback for keys never written,
 * and every setter goes through put, which picks the typed editor call from the value's runtime
 * class.
 */
package com.sm.rookies.preference;

import java.util.Locale;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login and app settings. A setter with commit true writes at once; the others write in
 * the background.
 */
public class Prefs {

	private final SharedPreferences mPref;

	private Prefs(Context context) {
		// The application context is used so the object keeps no reference to an Activity that was
		// passed in.
		mPref = context.getApplicationContext().getSharedPreferences("RookiesPrefs", Context.MODE_PRIVATE);
	}

	/**
	 * The framework keeps one SharedPreferences per file, so every instance reads the same values.
	 */
	public static Prefs getInstance(Context context) {
		return new Prefs(context);
	}

	/**
	 * value must be a Boolean, an Integer, a String or null, since any other type fails the String
	 * cast. Putting a null string removes the key, so after setUid(null) getUid gives "" again.
	 */
	private void put(String key, Object value, boolean commit) {
		SharedPreferences.Editor editor = mPref.edit();
		if (value instanceof Boolean)
			editor.putBoolean(key, (Boolean) value);
		else if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else
			editor.putString(key, (String) value);
		if (commit)
			editor.commit();
		else
			editor.apply();
	}

	public String getUid() { return mPref.getString("uid", ""); }
	public void setUid(String uid) { setUid(uid, false); }
	public void setUid(String uid, boolean commit) { put("uid", uid, commit); }

	public String getPw() { return mPref.getString("pw", ""); }
	public void setPw(String pw, boolean commit) { put("pw", pw, commit); }

	public String getToken() { return mPref.getString("token", ""); }
	public void setToken(String token) { put("token", token, false); }

	public String getPdNumber() { return mPref.getString("pdNumber", ""); }
	public void setPdNumber(String pdNumber) { put("pdNumber", pdNumber, false); }

	/**
	 * Kept as the text "true" or "false", not as a boolean, so callers compare strings.
	 */
	public String getAutoLogin() { return mPref.getString("autoLogin", "false"); }
	public void setAutoLogin(String autoLogin, boolean commit) { put("autoLogin", autoLogin, commit); }

	public boolean getTutorialShow() { return mPref.getBoolean("tutorialShow", false); }
	public void setTutorialShow(boolean show, boolean commit) { put("tutorialShow", show, commit); }

	public boolean getTrainingTutorialShow() { return mPref.getBoolean("trainingTutorialShow", false); }
	public void setTrainingTutorialShow(boolean show, boolean commit) { put("trainingTutorialShow", show, commit); }

	/**
	 * 0 Korean, 1 English; until set it follows the device language.
	 */
	public int getLanguage() {
		// Once a value is stored, it wins. While unset, a device in Korean gives 0 and a device in
		// any other language, such as "ja", gives 1.
		return mPref.getInt("language", Locale.getDefault().getLanguage().equals("ko") ? 0 : 1);
	}
	public void setLanguage(int language) { setLanguage(language, false); }
	public void setLanguage(int language, boolean commit) { put("language", language, commit); }
}
