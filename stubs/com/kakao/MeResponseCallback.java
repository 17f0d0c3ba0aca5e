/*
 * Stand-in for the Kakao Android SDK (MeResponseCallback): the answer of UserManagement.requestMe.
 */
package com.kakao;

import com.kakao.http.HttpResponseHandler;

public abstract class MeResponseCallback extends HttpResponseHandler<UserProfile> {

	protected abstract void onSuccess(UserProfile userProfile);

	/** The server's answer for a user not signed up to the app; the stand-in has no server, so it never comes. */
	protected abstract void onNotSignedUp();

	protected abstract void onSessionClosedFailure(APIErrorResult errorResult);

	@Override
	protected void onHttpSuccess(UserProfile userProfile) {
		onSuccess(userProfile);
	}

	@Override
	protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
		onSessionClosedFailure(errorResult);
	}
}
