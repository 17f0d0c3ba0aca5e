/*
 * Stand-in for the Kakao Android SDK (BasicKakaoStoryPostParamBuilder): the parameters of a KakaoStory post
 * (text and the app's execute and market parameters) as a Bundle.
 */
package com.kakao;

import android.os.Bundle;

public class BasicKakaoStoryPostParamBuilder {

	private final Bundle params = new Bundle();

	public BasicKakaoStoryPostParamBuilder setContent(String content) {
		params.putString("content", content);
		return this;
	}

	public BasicKakaoStoryPostParamBuilder setAndroidExecuteParam(String executeParam) {
		params.putString("android_exec_param", executeParam);
		return this;
	}

	public BasicKakaoStoryPostParamBuilder setIOSExecuteParam(String executeParam) {
		params.putString("ios_exec_param", executeParam);
		return this;
	}

	public BasicKakaoStoryPostParamBuilder setAndroidMarketParam(String marketParam) {
		params.putString("android_market_param", marketParam);
		return this;
	}

	public BasicKakaoStoryPostParamBuilder setIOSMarketParam(String marketParam) {
		params.putString("ios_market_param", marketParam);
		return this;
	}

	public Bundle build() throws KakaoParameterException {
		return new Bundle(params);
	}
}
