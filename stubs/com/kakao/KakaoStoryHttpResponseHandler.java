/*
 * Stand-in for the Kakao Android SDK (KakaoStoryHttpResponseHandler): the answer of a KakaoStory request.
 */
package com.kakao;

import com.kakao.http.HttpResponseHandler;

public abstract class KakaoStoryHttpResponseHandler<T> extends HttpResponseHandler<T> {

	/** The server's answer for a user without KakaoStory; the stand-in has no server, so it never comes. */
	protected abstract void onNotKakaoStoryUser();
}
