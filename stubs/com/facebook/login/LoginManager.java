/*
 * Stand-in for Facebook sign-in (a sign-in service, not served here): the device's account chooser
 * picks a Facebook account for result; the chosen account name is the user id.
 */
package com.facebook.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class LoginManager {
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";
	public static final int REQUEST_CODE = 64206;
	private static final LoginManager instance = new LoginManager();
	private Callback callback;

	public interface Callback {
		void onSuccess(String userId, String token);

		void onCancel();

		void onError(String errorMsg);
	}

	public static LoginManager getInstance() {
		return instance;
	}

	public void logIn(Activity activity, Callback callback) {
		this.callback = callback;
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
				new String[] { ACCOUNT_TYPE }, null, null, null, null), REQUEST_CODE);
	}

	/** Drops a login still waiting for its result. */
	public void logOut() {
		callback = null;
	}

	/** Answers the login's callback; false when the result is not a login's. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || callback == null)
			return false;
		Callback answer = callback;
		callback = null;
		if (resultCode != Activity.RESULT_OK) {
			answer.onCancel();
		} else if (data == null || data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) == null) {
			answer.onError("no account chosen");
		} else {
			answer.onSuccess(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME), UUID.randomUUID().toString());
		}
		return true;
	}
}
