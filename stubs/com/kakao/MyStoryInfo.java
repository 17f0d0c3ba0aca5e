/*
 * Stand-in for the Kakao Android SDK (MyStoryInfo): the KakaoStory post a request made.
 */
package com.kakao;

public class MyStoryInfo {

	private final String id;

	public MyStoryInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
