/*
 * Holds process-wide static settings for the overseas platform. init takes a config, picks the
 * server url and mode from its debug flag, fetches a device unique key, and copies the app id, key
 * and screen orientation. Until init runs, the fields keep their defaults or stay null.
 */
package com.galtalix.platform.overseasfc;

import android.app.Activity;

import com.galtalix.platform.overseasfc.utils.AndroidUtils;

public class FCCommonData {
	public static final int ACCOUNT_TYPE_LOCAL = 1;
	public static final int ACCOUNT_TYPE_GALTALIX = 2;
	public static final String KEY_MODE = "MODE";
	public static final String HOST = "login.platform.example";
	public static final String HOST_DEBUG = "login.platform.example";
	public static final String PORT = "443";
	public static final String PORT_DEBUG = "443";
	public static final String VERSION = "1.0.0";
	public static final String ACCOUNT_TYPE_KEY = "accountType";

	public static String mode;

	// 服务器
	public static String url;

	public static String uniqueKey;

	// app
	public static String appId;
	public static String appKey;

	// 设置横竖屏的变量，默认是竖屏
	public static int screenOrientation = 1;

	// 发布的时候是否发布文件标志
	public static boolean debug = false;

	public static void init(Activity activity, FCConfigInfo configInfo) throws Exception {
		// common
		if (configInfo.isDebug()) {
			url = "https://" + FCCommonData.HOST_DEBUG + ":" + FCCommonData.PORT_DEBUG;
			debug = true;
			mode = "debug";
		} else {
			url = "https://" + FCCommonData.HOST + ":" + FCCommonData.PORT;
			mode = "release";
		}
		uniqueKey = AndroidUtils.instance().fetchUdid(activity);
		appId = configInfo.getAppId();
		appKey = configInfo.getAppKey();

		screenOrientation = configInfo.getScreenOrientation();
	}
}
