/*
 * Stand-in for the YouTube Android Player API (YouTubeInitializationResult): why a player could not start.
 * The stand-in player always starts, so it never reports one.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SERVICE_MISSING;

	/** Nothing the user can install or update here would help. */
	public boolean isUserRecoverable() {
		// False even for SERVICE_MISSING, which the real API treats as recoverable.
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name()).setPositiveButton(android.R.string.ok, null).create();
	}
}
