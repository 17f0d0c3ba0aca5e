/*
 * Stand-in for the Kakao Android SDK (SessionCallback): told when a Kakao login opens or closes the session.
 */
package com.kakao;

import com.kakao.exception.KakaoException;

public interface SessionCallback {

	void onSessionOpened();

	void onSessionClosed(KakaoException exception);
}
