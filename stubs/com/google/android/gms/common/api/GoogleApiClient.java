/*
 * Stand-in for Google Play services' client (a sign-in service, not served in the version used).
 * connect succeeds when the device holds a Google account, and otherwise fails with a resolution
 * that starts the system's account chooser; callbacks come on the main thread after connect returns.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;

import java.util.Set;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public interface ServerAuthCodeCallbacks {
		class CheckResult {
		}

		CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopes);

		boolean onUploadServerAuthCode(String idToken, String serverAuthCode);
	}

	public static class Builder {
		private final Context context;
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(Object api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Builder builder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile String accountName;

	private GoogleApiClient(Builder builder) {
		this.builder = builder;
	}

	public void connect() {
		handler.post(new Runnable() {
			public void run() {
				Account[] accounts = AccountManager.get(builder.context)
						.getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
				if (accounts.length > 0) {
					accountName = accounts[0].name;
					builder.callbacks.onConnected(null);
				} else {
					failSignIn();
				}
			}
		});
	}

	private void failSignIn() {
		builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
				AccountManager.newChooseAccountIntent(null, null,
						new String[] { GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE }, null, null, null, null)));
	}

	public void reconnect() {
		accountName = null;
		connect();
	}

	public boolean isConnected() {
		return accountName != null;
	}

	/** Without a default account the reconnect needs the player to sign in again. */
	public void clearDefaultAccountAndReconnect() {
		accountName = null;
		handler.post(new Runnable() {
			public void run() {
				failSignIn();
			}
		});
	}

	/** The account of this connection. */
	public String getAccountName() {
		if (accountName == null)
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return accountName;
	}
}
