/*
 * Stand-in for the Kakao Android SDK (PhotoKakaoStoryPostParamBuilder): a KakaoStory photo post; adds the
 * uploaded image URLs, as a JSON array text, to the basic parameters.
 */
package com.kakao;

import android.os.Bundle;

import org.json.JSONArray;

import java.util.Arrays;

public class PhotoKakaoStoryPostParamBuilder extends BasicKakaoStoryPostParamBuilder {

	private final String[] imageURLs;

	public PhotoKakaoStoryPostParamBuilder(String[] imageURLs) {
		this.imageURLs = imageURLs;
	}

	@Override
	public Bundle build() throws KakaoParameterException {
		if (imageURLs == null || imageURLs.length == 0) {
			throw new KakaoParameterException("no image to post");
		}
		Bundle params = super.build();
		params.putString("image_url_list", new JSONArray(Arrays.asList(imageURLs)).toString());
		return params;
	}
}
