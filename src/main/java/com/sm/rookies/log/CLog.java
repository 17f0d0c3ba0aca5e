package com.sm.rookies.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's logger: writes to logcat only while the log setting is on (a debuggable build).
 */
public class CLog {

	public static boolean mUseLogSetting = false;

	public static void initLogger(Context context) {
		// Read once at start; until initLogger runs, mUseLogSetting stays false and nothing is
		// logged.
		mUseLogSetting = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void i(String tag, String msg) {
		if (mUseLogSetting)
			Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (mUseLogSetting)
			Log.d(tag, String.valueOf(msg));
	}
}
