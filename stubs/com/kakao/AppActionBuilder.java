/*
 * Stand-in for the Kakao Android SDK (AppActionBuilder): the app launch behind a KakaoTalk link button,
 * one action info per platform.
 */
package com.kakao;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppActionBuilder {

	public enum DEVICE_TYPE {
		PHONE
	}

	private final JSONArray actionInfos = new JSONArray();

	public AppActionBuilder addActionInfo(JSONObject actionInfo) {
		actionInfos.put(actionInfo);
		return this;
	}

	public JSONObject build() {
		return KakaoTalkLinkMessageBuilder.json("type", "app", "actioninfo", actionInfos);
	}
}
