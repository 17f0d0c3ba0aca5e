/*
 * Stand-in for the Facebook Android SDK (FacebookCallback): how login and share results reach the caller.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
