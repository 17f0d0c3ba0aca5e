/*
 * Stand-in for the Kakao Android SDK (StoryProtocol): the stand-in has no login through KakaoStory.
 */
package com.kakao.helper;

import android.content.Context;

public class StoryProtocol {

	public static boolean existCapriLoginActivityInStory(Context context, boolean projectLogin) {
		return false;
	}
}
