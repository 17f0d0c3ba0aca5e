/*
 * Stand-in for the Facebook Android SDK (FacebookSdk): sdkInitialize only, no network.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

	/**
	 * The real SDK reads its app id and starts its services here. The stand-in talks to no server,
	 * so there is nothing to set up.
	 */
	public static void sdkInitialize(Context context) {
	}
}
