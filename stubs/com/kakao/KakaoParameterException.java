/*
 * Stand-in for the Kakao Android SDK (KakaoParameterException): a link or post that cannot be built or sent.
 */
package com.kakao;

public class KakaoParameterException extends Exception {

	public KakaoParameterException(String message) {
		super(message);
	}
}
