/*
 * Stand-in for the Kakao Android SDK (KakaoTalkLinkMessageBuilder): collects the parts of a KakaoTalk link
 * (image, text, app button) and builds them into one JSON array text.
 */
package com.kakao;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KakaoTalkLinkMessageBuilder {

	private final List<JSONObject> parts = new ArrayList<JSONObject>();

	KakaoTalkLinkMessageBuilder() {
	}

	public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
		check(src, "image");
		parts.add(json("objtype", "image", "src", src, "width", width, "height", height));
		return this;
	}

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
		check(text, "text");
		parts.add(json("objtype", "label", "text", text));
		return this;
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String text, JSONObject appAction) throws KakaoParameterException {
		check(text, "button text");
		parts.add(json("objtype", "button", "text", text, "action", appAction));
		return this;
	}

	public String build() throws KakaoParameterException {
		if (parts.isEmpty()) {
			throw new KakaoParameterException("the link message is empty");
		}
		return new JSONArray(parts).toString();
	}

	private static void check(String value, String what) throws KakaoParameterException {
		if (TextUtils.isEmpty(value)) {
			throw new KakaoParameterException(what + " is empty");
		}
	}

	/** A JSON object of the given key, value pairs, leaving out null values. */
	static JSONObject json(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			if (keysAndValues[i + 1] != null) {
				map.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		}
		return new JSONObject(map);
	}
}
