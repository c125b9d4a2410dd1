/*
 * Wraps JSONObject.put so callers need no try block; a JSONException is printed and the key is
 * left unset.
 */
package com.galtalix.platform.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
