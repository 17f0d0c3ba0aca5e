/*
 * Stand-in for the Facebook Android SDK (FacebookException): the error type of FacebookCallback.onError.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
