/*
 * Stand-in for the Kakao Android SDK (Session): the Kakao login session, no network and no Kakao login.
 * It stays closed: open() answers the callbacks with onSessionClosed, as when the user cancels the login,
 * unless a test has opened it with setAccessTokenForTest.
 */
package com.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static Session currentSession;

	private final List<SessionCallback> callbacks = new ArrayList<SessionCallback>();
	private String accessToken;

	public static void initialize(Context context) {
		getCurrentSession();
	}

	public static Session getCurrentSession() {
		if (currentSession == null) {
			currentSession = new Session();
		}
		return currentSession;
	}

	/** Test hook: a token opens the session (its requests then carry it), null closes it. */
	public static void setAccessTokenForTest(String accessToken) {
		getCurrentSession().accessToken = accessToken;
	}

	public void addCallback(SessionCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** The app's approval type is individual, not project. */
	public boolean isProjectLogin() {
		return false;
	}

	/** Every auth type is allowed. */
	public AuthType[] getAuthTypes() {
		return AuthType.values();
	}

	public void open(AuthType authType, Activity activity) {
		for (SessionCallback callback : new ArrayList<SessionCallback>(callbacks)) {
			if (isOpened()) {
				callback.onSessionOpened();
			} else {
				callback.onSessionClosed(new KakaoException("login canceled: no Kakao login here"));
			}
		}
	}

	/** The stand-in starts no login screen, so no activity result is its own. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
