/*
 * Stand-in for the Kakao Android SDK (APIHttpRequestTask): a Kakao API request that needs an open session.
 * With the session closed (the default) it answers onHttpSessionClosedFailure; otherwise see HttpRequestTask.
 */
package com.kakao.rest;

import android.os.Bundle;

import com.kakao.Session;
import com.kakao.http.HttpRequestTask;
import com.kakao.http.HttpResponseHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.Request;

public class APIHttpRequestTask<T> extends HttpRequestTask<T> {

	public APIHttpRequestTask(Request request, HttpResponseHandler<T> handler, Class<T> resultClass) {
		super(request, handler, resultClass);
	}

	public static void addTokenHeader(AsyncHttpClient.BoundRequestBuilder requestBuilder) {
		String accessToken = Session.getCurrentSession().getAccessToken();
		if (accessToken != null) {
			requestBuilder.addHeader("Authorization", "Bearer " + accessToken);
		}
	}

	public static void checkSessionAndExecute(APIHttpRequestTask<?> requestTask) {
		if (Session.getCurrentSession().isOpened()) {
			requestTask.execute();
		} else {
			requestTask.sessionClosed();
		}
	}

	public static <T> void requestPost(HttpResponseHandler<T> handler, Class<T> resultClass, String url, Bundle params) {
		AsyncHttpClient.BoundRequestBuilder requestBuilder = ASYNC_HTTP_CLIENT.preparePost(url);
		addTokenHeader(requestBuilder);
		for (String key : params.keySet()) {
			requestBuilder.addParameter(key, params.getString(key));
		}
		checkSessionAndExecute(new APIHttpRequestTask<T>(requestBuilder.build(), handler, resultClass));
	}
}
