/*
 * Stand-in for the Kakao Android SDK (Logger): debug lines to logcat.
 */
package com.kakao.helper;

import android.util.Log;

public class Logger {

	private static final Logger instance = new Logger();

	public static Logger getInstance() {
		return instance;
	}

	public void d(String message) {
		Log.d("KakaoSDK", message);
	}
}
