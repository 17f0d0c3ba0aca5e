/*
 * Stand-in for the Facebook Android SDK (AccessToken): the signed-in user's token, no network.
 * Nobody is signed in unless a test sets a token with setCurrentAccessToken.
 */
package com.facebook;

public class AccessToken {

	private static AccessToken currentAccessToken;

	private final String token;

	/**
	 * Takes only the token; the SDK's constructor also takes app and user ids.
	 */
	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	/** Signs a user in (or out with null) and tells the running trackers. */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		AccessToken oldAccessToken = currentAccessToken;
		currentAccessToken = accessToken;
		AccessTokenTracker.currentAccessTokenChanged(oldAccessToken, accessToken);
	}
}
