/*
 * Stand-in for the Kakao Android SDK (KakaoLink): a KakaoTalk link message, no network. sendMessage hands
 * it to KakaoTalk as an ACTION_VIEW intent on kakaolink://send?objs=<message>, started from the given context.
 */
package com.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {

	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
		if (context == null) {
			throw new KakaoParameterException("context is null");
		}
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
		Uri uri = Uri.parse("kakaolink://send").buildUpon().appendQueryParameter("objs", linkMessage).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			throw new KakaoParameterException("KakaoTalk is not installed");
		}
	}
}
