/*
 * Stand-in for the Kakao Android SDK (TalkProtocol): the stand-in has no login through KakaoTalk.
 */
package com.kakao.helper;

import android.content.Context;

public class TalkProtocol {

	public static boolean existCapriLoginActivityInTalk(Context context, boolean projectLogin) {
		return false;
	}
}
