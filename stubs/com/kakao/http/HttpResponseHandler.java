/*
 * Stand-in for the Kakao Android SDK (HttpResponseHandler): where HttpRequestTask answers a request.
 */
package com.kakao.http;

import com.kakao.APIErrorResult;

public abstract class HttpResponseHandler<T> {

	protected abstract void onHttpSuccess(T result);

	protected abstract void onHttpSessionClosedFailure(APIErrorResult errorResult);

	protected abstract void onFailure(APIErrorResult errorResult);
}
