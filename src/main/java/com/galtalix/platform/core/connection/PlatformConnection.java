/*
 * Defines the base that every login platform extends. Subclasses must supply init, login and
 * logout, and may override the account, share, pay and result hooks, which otherwise do nothing or
 * answer false. The id a subclass sets selects its line of the settings file through getSdkParams.
 * loginVerify is the shared step after a channel sign-in: it posts the channel's credentials to
 * the platform server on a worker thread, stores the returned user in UserSession and answers on
 * the activity's main thread.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;
import android.content.Intent;

import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.core.utils.HttpUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** A login platform. Calls a platform does not override do what their name says and no more. */
public abstract class PlatformConnection {
	// 初始化回调接口
	public static interface ConnInitCallback {
		public void onSuccess();

		public void onError(String errorMsg);
	}

	// 平台登录验证回调接口
	public static interface LoginVerifyCallback {
		public void onSuccess(LoginInfo loginInfo);

		public void onError(String errorMsg);

		public void onCancle();
	}

	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Reads the line keyed by this id; with id 16 and the line "16=a, b", getSdkParams(3) answers
	 * {"a", "b", ""}.
	 */
	public String[] getSdkParams(int n) {
		return CommonData.getSdkParams(id, n);
	}

	public abstract void init(Activity activity, ConnInitCallback callback);

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	/**
	 * A platform without a silent sign-in falls back to its normal login flow.
	 */
	public void autologin(Activity activity) {
		login(activity);
	}

	public void memberCenter(Activity activity) {
	}

	public void bind(Activity activity) {
	}

	public boolean hasLogout() {
		return false;
	}

	public boolean hasMemberCenter() {
		return false;
	}

	public void share(Activity activity, FCShareInfo shareInfo) {
	}

	public void pay(Activity activity, PayInfo payInfo) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Asks the platform server, off the main thread, for the platform user of a channel account. On
	 * success the user is kept in UserSession; the callback is answered on the main thread.
	 */
	public void loginVerify(final Activity activity, String appId, String uid, String token, String username,
			String password, int channel, String ext, final LoginVerifyCallback callback) {
		// A LinkedHashMap keeps these fields in insertion order in the posted form body.
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appId", appId);
		params.put("uid", uid);
		params.put("token", token);
		params.put("username", username);
		params.put("password", password);
		params.put("channel", String.valueOf(channel));
		params.put("ext", ext);
		new Thread() {
			public void run() {
				String errorMsg;
				try {
					JSONObject retJson = HttpUtils.post(CommonData.url + "/platform/loginVerify", params);
					// A reply without a numeric code counts as -1 and so as a failure, answered
					// with the reply's msg, or "" when it has none.
					if (retJson.optInt("code", -1) == 0) {
						JSONObject data = retJson.getJSONObject("data");
						final LoginInfo loginInfo = new LoginInfo(data.getString("userId"), data.getString("token"),
								data.optString("ext"));
						// The session is filled before the callback is posted, so listeners
						// reached from onSuccess already see the new user.
						UserSession session = UserSession.instance();
						session.setUserId(loginInfo.getUserId());
						session.setToken(loginInfo.getToken());
						session.setExt(loginInfo.getExt());
						activity.runOnUiThread(new Runnable() {
							public void run() {
								callback.onSuccess(loginInfo);
							}
						});
						// Without this return the error branch below would also post a callback;
						// each call answers exactly one of onSuccess or onError, never onCancle.
						return;
					}
					errorMsg = retJson.optString("msg");
				} catch (Exception e) {
					// Network failures, non-JSON replies and a data object lacking userId or token
					// all land here.
					errorMsg = "login verify failed: " + e;
				}
				final String reason = errorMsg;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						callback.onError(reason);
					}
				});
			}
		}.start();
	}
}
