/*
 * Reports a purchase to the platform server so it can be credited: rechargeOrder gathers the user
 * and pay channel from UserSession and the order from PayInfo on the caller's thread, then posts
 * them from a new worker thread.
 */
package com.galtalix.platform.core.pay;

import android.app.Activity;
import android.util.Log;

import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.HttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** Hands paid orders to the platform server for recharge. */
public class PayManager {
	public static final String TAG = "PayManager";
	private static final PayManager instance = new PayManager();

	public static PayManager instance(Activity activity) {
		return instance;
	}

	/**
	 * The reply, or the failure, is only logged: no event fires and nothing retries, so the caller
	 * learns nothing of the outcome. Before any login, userId is the session's "" default.
	 */
	public void rechargeOrder(final PayInfo payInfo, int channelId, String ext) {
		UserSession session = UserSession.instance();
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", session.getUserId());
		params.put("gameOrderNO", payInfo.getGameOrderNO());
		params.put("sdkOrderNO", payInfo.getSdkOrderNO());
		params.put("productId", payInfo.getProductId());
		params.put("channel", String.valueOf(channelId));
		params.put("payChannel", session.getPayChannel());
		params.put("ext", ext);
		new Thread() {
			public void run() {
				try {
					Log.i(TAG, "rechargeOrder " + payInfo.getGameOrderNO() + ": "
							+ HttpUtils.post(CommonData.url + "/platform/rechargeOrder", params));
				} catch (Exception e) {
					Log.e(TAG, "rechargeOrder " + payInfo.getGameOrderNO() + " failed", e);
				}
			}
		}.start();
	}
}
