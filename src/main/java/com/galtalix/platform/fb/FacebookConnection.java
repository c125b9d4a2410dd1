/*
 * Signs in through the Facebook LoginManager and checks each sign-in with the platform server
 * through loginVerify. One callback object serves both flows: isBinding, set by bind before the
 * sign-in starts, decides whether the outcome goes to BindEvent or LoginEvent, and every branch
 * clears it first. The sign-in result arrives only after the game forwards its activity results to
 * onActivityResult.
 */
package com.galtalix.platform.fb;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.facebook.share.ShareDialog;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Bridges Facebook sign-in and share into the platform layer, with platform id 16. A bind signs in
 * the same way as a login and answers through BindEvent instead of LoginEvent.
 */
public class FacebookConnection extends PlatformConnection {
	public static final String TAG = "FacebookConnection";
	private static final int FACEBOOK_CHANNEL = 16;
	/**
	 * Becomes true only after the server accepts a login, not a bind, and false again on logout.
	 */
	public boolean isLogined = false;
	private boolean isBinding = false;
	/**
	 * Set by login before the sign-in starts; loginVerify needs it to answer on the main thread.
	 */
	private Activity mCurrActivity;

	private final LoginManager.Callback loginCallback = new LoginManager.Callback() {
		@Override
		public void onSuccess(final String userId, String token) {
			// The flag is cleared before the server call, so a second bind can start while this
			// one is still being verified.
			if (isBinding) {
				isBinding = false;
				JSONObject extObj = new JSONObject();
				// bindId carries the current platform user so the server can tie this Facebook
				// account to it; as on login, loginVerify then stores the user the server returns
				// in UserSession.
				JSONUtils.put(extObj, "bindId", UserSession.instance().getUserId());
				loginVerify(mCurrActivity, "", userId, token, "", "", FACEBOOK_CHANNEL, extObj.toString(),
						new LoginVerifyCallback() {
							public void onSuccess(LoginInfo loginInfo) {
								// Reports the Facebook user id, not the platform user returned by
								// the server.
								BindEvent.onBindSuccess(userId);
							}

							public void onError(String errorMsg) {
								BindEvent.onBindError(errorMsg);
							}

							public void onCancle() {
								BindEvent.onBindCancle();
							}
						});
			} else {
				loginVerify(mCurrActivity, "", userId, token, "", "", FACEBOOK_CHANNEL, "",
						new LoginVerifyCallback() {
							public void onSuccess(LoginInfo loginInfo) {
								isLogined = true;
								LoginEvent.onLoginSuccess(loginInfo);
							}

							public void onError(String errorMsg) {
								LoginEvent.onLoginError(errorMsg);
							}

							public void onCancle() {
								LoginEvent.onLoginCancle();
							}
						});
			}
		}

		@Override
		public void onCancel() {
			if (isBinding) {
				isBinding = false;
				BindEvent.onBindCancle();
			} else {
				LoginEvent.onLoginCancle();
			}
		}

		@Override
		public void onError(String errorMsg) {
			if (isBinding) {
				isBinding = false;
				BindEvent.onBindError(errorMsg);
			} else {
				LoginEvent.onLoginError(errorMsg);
			}
		}
	};

	@Override
	public void init(Activity activity, ConnInitCallback callback) {
		setId(FACEBOOK_CHANNEL);
		// Answers success at once, before init returns.
		callback.onSuccess();
	}

	@Override
	public void login(Activity activity) {
		mCurrActivity = activity;
		LoginManager.getInstance().logIn(activity, loginCallback);
	}

	@Override
	public void bind(Activity activity) {
		isBinding = true;
		login(activity);
	}

	@Override
	public void logout(Activity activity) {
		LoginManager.getInstance().logOut();
		isLogined = false;
		LogoutEvent.onLogoutSuccess();
	}

	@Override
	public void share(Activity activity, FCShareInfo shareInfo) {
		ShareDialog.show(activity, shareInfo.getTitle(), shareInfo.getText(), shareInfo.getLink());
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (LoginManager.getInstance().onActivityResult(requestCode, resultCode, data))
			Log.d(TAG, "onActivityResult handled by LoginManager.");
	}
}
