/*
 * Stand-in for the Kakao Android SDK (ServerProtocol): the host of the Kakao REST API.
 */
package com.kakao.helper;

public class ServerProtocol {

	public static final String API_AUTHORITY = "kapi.kakao.com";
}
