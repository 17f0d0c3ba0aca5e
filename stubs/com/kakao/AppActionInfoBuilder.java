/*
 * Stand-in for the Kakao Android SDK (AppActionInfoBuilder): how one platform opens the app from a
 * KakaoTalk link (execute parameters, market parameters).
 */
package com.kakao;

import org.json.JSONObject;

public class AppActionInfoBuilder {

	private final String os;
	private final AppActionBuilder.DEVICE_TYPE deviceType;
	private String executeParam;
	private String marketParam;

	private AppActionInfoBuilder(String os, AppActionBuilder.DEVICE_TYPE deviceType) {
		this.os = os;
		this.deviceType = deviceType;
	}

	public static AppActionInfoBuilder createAndroidActionInfoBuilder() {
		return new AppActionInfoBuilder("android", null);
	}

	public static AppActionInfoBuilder createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE deviceType) {
		return new AppActionInfoBuilder("ios", deviceType);
	}

	public AppActionInfoBuilder setExecuteParam(String executeParam) {
		this.executeParam = executeParam;
		return this;
	}

	public AppActionInfoBuilder setMarketParam(String marketParam) {
		this.marketParam = marketParam;
		return this;
	}

	public JSONObject build() {
		String device = deviceType == null ? null : deviceType.name().toLowerCase();
		return KakaoTalkLinkMessageBuilder.json("os", os, "devicetype", device, "execparam", executeParam,
				"marketparam", marketParam);
	}
}
