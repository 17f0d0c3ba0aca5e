/*
 * Stand-in for the Kakao Android SDK (UserManagement): asks for the signed-in user, no network. With the
 * session closed (the default) it answers onSessionClosedFailure; see APIHttpRequestTask.
 */
package com.kakao;

import com.kakao.helper.ServerProtocol;
import com.kakao.http.HttpRequestTask;
import com.kakao.rest.APIHttpRequestTask;
import com.ning.http.client.AsyncHttpClient;

public class UserManagement {

	public static void requestMe(MeResponseCallback callback) {
		String url = HttpRequestTask.createBaseURL(ServerProtocol.API_AUTHORITY, "v1/user/me");
		AsyncHttpClient.BoundRequestBuilder requestBuilder = HttpRequestTask.ASYNC_HTTP_CLIENT.prepareGet(url);
		APIHttpRequestTask.addTokenHeader(requestBuilder);
		APIHttpRequestTask.checkSessionAndExecute(
				new APIHttpRequestTask<UserProfile>(requestBuilder.build(), callback, UserProfile.class));
	}
}
