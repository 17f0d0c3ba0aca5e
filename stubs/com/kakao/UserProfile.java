/*
 * Stand-in for the Kakao Android SDK (UserProfile): the signed-in Kakao user, as requestMe answers it.
 */
package com.kakao;

public class UserProfile {

	private final long id;
	private final String nickname;

	public UserProfile(long id, String nickname) {
		this.id = id;
		this.nickname = nickname;
	}

	/** The stand-in keeps no user cache. */
	public void saveUserToCache() {
	}

	@Override
	public String toString() {
		return "UserProfile{id=" + id + ", nickname='" + nickname + "'}";
	}
}
