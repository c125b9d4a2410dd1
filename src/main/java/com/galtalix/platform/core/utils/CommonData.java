package com.galtalix.platform.core.utils;

import java.util.Properties;

public class CommonData {
	// 平台服务器
	public static final String HOST = "platform.example";
	public static final String PORT = "443";
	public static final String url = "https://" + HOST + ":" + PORT;

	// 发布的时候是否发布文件标志
	public static boolean debug = false;

	// sdk_params.properties: one line per connection id, "id=value,value"
	public static final String SDK_PARAMS_FILE = "sdk_params.properties";
	public static final Properties sdkParams = new Properties();

	/** The first n settings of connection id, "" for each one missing. */
	public static String[] getSdkParams(int id, int n) {
		String[] values = sdkParams.getProperty(String.valueOf(id), "").split(",", -1);
		String[] params = new String[n];
		for (int i = 0; i < n; i++) {
			params[i] = i < values.length ? values[i].trim() : "";
		}
		return params;
	}
}
