package com.galtalix.platform.overseasfc.utils;

import org.json.JSONObject;

public class JSONUtils {
	/** The object under key, or null. */
	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	/** The string under key, or "". */
	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key);
	}
}
