/*
 * Stand-in for the Kakao Android SDK (HttpRequestTask): builds Kakao API requests with the served
 * async-http-client but sends none (no network). A request answers onFailure, unless a test has queued an
 * answer of the request's result type with addAnswerForTest; then onHttpSuccess with it.
 */
package com.kakao.http;

import com.kakao.APIErrorResult;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.AsyncHttpClientConfig;
import com.ning.http.client.Request;
import com.ning.http.client.providers.jdk.JDKAsyncHttpProvider;

import java.util.LinkedList;

public class HttpRequestTask<T> {

	private static final AsyncHttpClientConfig CONFIG = new AsyncHttpClientConfig.Builder().build();
	public static final AsyncHttpClient ASYNC_HTTP_CLIENT = new AsyncHttpClient(new JDKAsyncHttpProvider(CONFIG), CONFIG);

	private static final LinkedList<Object> answers = new LinkedList<Object>();

	private final Request request;
	private final HttpResponseHandler<T> handler;
	private final Class<T> resultClass;

	protected HttpRequestTask(Request request, HttpResponseHandler<T> handler, Class<T> resultClass) {
		this.request = request;
		this.handler = handler;
		this.resultClass = resultClass;
	}

	public static String createBaseURL(String authority, String requestPath) {
		return "https://" + authority + "/" + requestPath;
	}

	/** Test hook: the next request answers with this result (a UserProfile, String[] or MyStoryInfo). */
	public static void addAnswerForTest(Object answer) {
		answers.add(answer);
	}

	protected void execute() {
		Object answer = answers.poll();
		if (resultClass.isInstance(answer)) {
			handler.onHttpSuccess(resultClass.cast(answer));
		} else {
			handler.onFailure(new APIErrorResult(request.getUrl(), "not sent: no network"));
		}
	}

	protected void sessionClosed() {
		handler.onHttpSessionClosedFailure(new APIErrorResult(request.getUrl(), "session is closed"));
	}
}
