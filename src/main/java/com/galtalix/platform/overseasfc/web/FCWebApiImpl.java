/*
 * Calls the FC login server with HttpUtils.post, turning every failure into an FCException with a
 * readable message.
 */
package com.galtalix.platform.overseasfc.web;

import com.galtalix.platform.core.utils.HttpUtils;
import com.galtalix.platform.overseasfc.FCCommonData;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The FC login server's API. */
public class FCWebApiImpl {
	private static final FCWebApiImpl instance = new FCWebApiImpl();

	public static FCWebApiImpl instance() {
		return instance;
	}

	/** Guest login of a device: {"data":{"Uin","username","SessionId"}}. */
	public JSONObject localLogin(String deviceId) throws FCException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appId", FCCommonData.appId);
		params.put("deviceId", deviceId);
		JSONObject retJson;
		try {
			retJson = HttpUtils.post(FCCommonData.url + "/user/localLogin", params);
		} catch (Exception e) {
			throw new FCException("local login failed: " + e);
		}
		// A missing code counts as -1; the server's msg becomes the message, "" when absent. On
		// success the whole reply is returned, not just its data.
		if (retJson.optInt("code", -1) != 0)
			throw new FCException(retJson.optString("msg"));
		return retJson;
	}
}
