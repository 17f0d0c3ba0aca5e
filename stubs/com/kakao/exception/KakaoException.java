/*
 * Stand-in for the Kakao Android SDK (KakaoException): why a session closed.
 */
package com.kakao.exception;

public class KakaoException extends RuntimeException {

	public KakaoException(String message) {
		super(message);
	}
}
