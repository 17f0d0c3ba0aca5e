/*
 * Stand-in for the Kakao Android SDK (APIErrorResult): the failure of one API request, no network.
 */
package com.kakao;

public class APIErrorResult {

	private final String requestURL;
	private final String errorMessage;

	public APIErrorResult(String requestURL, String errorMessage) {
		this.requestURL = requestURL;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "APIErrorResult{requestURL='" + requestURL + "', errorMessage='" + errorMessage + "'}";
	}
}
