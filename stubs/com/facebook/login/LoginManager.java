/*
 * Stand-in for the Facebook Android SDK (LoginManager): Facebook login, no network and no Facebook app.
 * A login answers at once through the last registered callback: onCancel, as when the user backs out,
 * unless a test has signed a user in with AccessToken.setCurrentAccessToken; then onSuccess with that token.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// The callback manager is ignored, so login results never pass through its
		// onActivityResult.
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		if (callback == null) {
			return;
		}
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			callback.onSuccess(new LoginResult(accessToken));
		} else {
			callback.onCancel();
		}
	}
}
