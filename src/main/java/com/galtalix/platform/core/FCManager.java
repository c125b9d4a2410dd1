/*
 * Fronts the SDK for a game through static calls. Each account, share, payment and activity-result
 * call goes straight to one platform connection, while charge reports go only to the tracking
 * connection. Both connections are built when the class loads, and a login listener registered at
 * that time passes each logged-in user id to the tracker. init must come first: it loads the
 * settings file from the app's assets, then initialises the tracker before the platform, whose
 * callback answers the game.
 */
package com.galtalix.platform.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.connection.StatisticsConnection;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.utils.CommonData;
import com.galtalix.platform.kochava.KochavaConnection;
import com.galtalix.platform.overseasfc.OverseasFCConnection;

import java.io.InputStream;

/** The one class a game calls. */
public class FCManager {
	public static final String TAG = "FCManager";
	// 横竖屏: 0 横屏, 其他 竖屏
	public static int screenOrientation = 1;

	/**
	 * Created once per process at class load, so every static call here reaches the same
	 * instances; field initialisers run before the static block below, so statistics is already
	 * set when the listener is added.
	 */
	private static final PlatformConnection platform = new OverseasFCConnection();
	private static final KochavaConnection statistics = new KochavaConnection();

	static {
		// The tracker follows the user of each login.
		LoginEvent.add(new LoginEvent.LoginListener() {
			public void onLoginSuccess(LoginInfo loginInfo) {
				statistics.setUserId(loginInfo.getUserId());
			}

			public void onLoginError(String errorMsg) {
			}

			public void onLoginCancle() {
			}
		});
	}

	public static void init(Activity activity, PlatformConnection.ConnInitCallback callback) {
		// The settings are loaded before either connection is initialised; if the asset is missing
		// or unreadable the error is only logged, and CommonData.getSdkParams then answers "" for
		// each setting.
		try (InputStream in = activity.getAssets().open(CommonData.SDK_PARAMS_FILE)) {
			CommonData.sdkParams.load(in);
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + CommonData.SDK_PARAMS_FILE, e);
		}
		statistics.init(activity, new StatisticsConnection.ConnInitListener() {
			public void onSuccess() {
				Log.i(TAG, "KochavaConnection init success");
			}

			public void onError(String errorMsg) {
				Log.e(TAG, errorMsg);
			}
		});
		platform.init(activity, callback);
	}

	public static void login(Activity activity) {
		platform.login(activity);
	}

	public static void autologin(Activity activity) {
		platform.autologin(activity);
	}

	public static void logout(Activity activity, String reason) {
		platform.logout(activity);
	}

	public static void memberCenter(Activity activity) {
		platform.memberCenter(activity);
	}

	public static void share(Activity activity, FCShareInfo shareInfo) {
		platform.share(activity, shareInfo);
	}

	public static void pay(Activity activity, PayInfo payInfo) {
		platform.pay(activity, payInfo);
	}

	/**
	 * The game must forward its own activity results here; a platform that signs in through
	 * another screen, such as FacebookConnection, finishes its login only from this call.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		platform.onActivityResult(activity, requestCode, resultCode, data);
	}

	public static boolean hasLogout() {
		return platform.hasLogout();
	}

	public static boolean hasMemberCenter() {
		return platform.hasMemberCenter();
	}

	/**
	 * Reported to the tracker only; the platform connection never sees it.
	 */
	public static void onChargeSuccess(String gameOrderNO, String productId, double currencyAmount,
			String currencyType, double virtualCurrencyAmount) {
		statistics.onChargeSuccess(gameOrderNO, productId, currencyAmount, currencyType, virtualCurrencyAmount);
	}

	/** Opens url in the device's browser. */
	public static void WebView(Activity activity, String url, boolean showTitle, boolean showClose) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
