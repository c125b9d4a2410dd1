/*
 * Connects a game to Google sign-in, through a GoogleApiClient using the Plus profile scope, and
 * to Google Play in-app billing, reporting outcomes through the platform's login, bind, logout,
 * notify and pay events. init must run first: it builds the API client and reads the billing key.
 * login and bind both connect that client, and onConnected fetches the account name and an OAuth
 * token on a background thread and hands them to loginVerify, with the static isBinding flag
 * choosing between login and bind. A connection failure that has a resolution launches a sign-in
 * intent whose result returns through onActivityResult, which also passes other request codes to
 * billing. pay creates a billing object whose setup chain queries inventory, buys, consumes, and
 * sends the signed receipt to the server, while isPaying refuses a second payment until a callback
 * clears it.
 */
package com.galtalix.platform.google;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabBroadcastReceiver;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.BindEvent;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.NotifyEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.pay.PayInfo;
import com.galtalix.platform.core.pay.PayManager;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.core.utils.JSONUtils;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.iab.GoogleIABObject;

import java.util.Set;

import org.json.JSONObject;

/**
 * Most session state is static, so every instance shares it. The billing listeners read
 * mCurrPayInfo, mCurrProductId and mPayActivity, which pay sets before it creates the billing
 * object.
 */
public class GoogleConnection extends PlatformConnection implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		GoogleApiClient.ServerAuthCodeCallbacks {

	public static final String TAG = "GoogleConnection";
	/**
	 * Passed to startResolutionForResult. onActivityResult treats this code and
	 * REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES as sign-in results and routes any other code to
	 * billing.
	 */
	private static final int REQUEST_CODE_SIGN_IN = 1;
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;

	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	// 应用的参数
	private static String mCurrProductId;
	/**
	 * Billing public key, read from the first SDK parameter in init and passed to every
	 * GoogleIABObject created in pay.
	 */
	private static String key;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a sign-in resolution intent is out. It is set in resolveSignInError and cleared
	 * in onActivityResult or when sending fails; while it is set, onConnectionFailed ignores new
	 * failures.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set by login and bind. Only while it is set does onConnectionFailed try to resolve the
	 * error; it is cleared on connect or on a resolution that did not return RESULT_OK.
	 */
	private boolean mSignInClicked;
	/**
	 * Latest failure, kept so resolveSignInError can start its resolution.
	 */
	private ConnectionResult mConnectionResult;
	/**
	 * Becomes true only when login verification succeeds, and false on logout.
	 */
	public boolean isLogined = false;

	/**
	 * Activity from the latest login or bind, used for the progress dialog, the token request and
	 * the resolution intent.
	 */
	private static Activity mCurrActivity;
	/**
	 * Only the first activity given to init is kept here.
	 */
	private static Activity gameActivity;
	/**
	 * Activity from the latest pay. It registers the purchase broadcast receiver and receives the
	 * recharge unless the game activity is a Unity one.
	 */
	private static Activity mPayActivity;

	/**
	 * Single shared dialog; showProgress dismisses any previous one before creating another.
	 */
	private static ProgressDialog dialog;

	/**
	 * Set by pay and cleared by the inventory, purchase and consume callbacks on failure or
	 * completion, and by pay on exception.
	 */
	private static boolean isPaying = false;
	/**
	 * Set by bind; onConnected reads it to run the bind verification instead of the login one.
	 */
	private static boolean isBinding = false;
	IabBroadcastReceiver mIabBroadcastReceiver;

	private static PayInfo mCurrPayInfo;

	// IABObject
	private static GoogleIABObject mGoogleIAB;

	/**
	 * On success, registers a PURCHASES_UPDATED receiver on mPayActivity that re-queries inventory
	 * on every broadcast, then queries inventory once directly. On failure it only logs.
	 */
	private IabHelper.OnIabSetupFinishedListener iabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		@Override
		public void onIabSetupFinished(IabResult result) {
			if (!result.isSuccess()) {
				Log.e(TAG, "Problem setting up in-app billing: " + result);
				return;
			}

			// With no helper, no receiver is registered and no query runs.
			if (mGoogleIAB.mHelper == null)
				return;

			mIabBroadcastReceiver = new IabBroadcastReceiver(
					new IabBroadcastReceiver.IabBroadcastListener() {
						public void receivedBroadcast() {
							Log.d(TAG,
									"Received broadcast notification. Querying inventory.");
							mGoogleIAB.queryInventoryAsync(mGotInventoryListener);
						}
					});
			IntentFilter broadcastFilter = new IntentFilter(
					"com.android.vending.billing.PURCHASES_UPDATED");
			mPayActivity.registerReceiver(mIabBroadcastReceiver, broadcastFilter);
			Log.d(TAG, "Setup successful. Querying inventory.");
			mGoogleIAB.queryInventoryAsync(mGotInventoryListener);
		}
	};

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			if (result.isFailure()) {
				Log.d(TAG, "Failed to query inventory: " + result);
				// Clearing the flag lets the next pay call start a new attempt.
				isPaying = false;
				return;
			} else {
				Log.d(TAG, "Query inventory was successful.");

				// An unconsumed purchase of this product is consumed first;
				// otherwise a new purchase flow is started.
				Purchase unconsumedPurchase = inventory.getPurchase(mCurrProductId);

				if (unconsumedPurchase != null) {
					Log.d(TAG, "We have an unconsumed purchase. Consuming it.");

					mGoogleIAB.consumeAsync(
							unconsumedPurchase,
							mConsumeFinishedListener);
				} else {
					// The game order number is sent as developer payload, so the purchase callback
					// can match the result to this order.
					mGoogleIAB.launchPurchaseFlow(mCurrPayInfo.getProductId(), mPurchaseFinishedListener, mCurrPayInfo.getGameOrderNO());
				}

			}
		}
	};

	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			if (result.isFailure()) {
				isPaying = false;
				return;
			}

			// For example, if the flow was launched for order "A1", a purchase whose payload is
			// "A1" continues; any other payload stops without consuming.
			if (!mCurrPayInfo.getGameOrderNO().equals(purchase.getDeveloperPayload())) {
				Log.e(TAG, "IAB_PAY_LOAD not equals "+ purchase.getDeveloperPayload());
				isPaying = false;
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// The server is notified only after consumption succeeds, in the consume listener.
			mGoogleIAB.consumeAsync(purchase, mConsumeFinishedListener);
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			if (result.isSuccess()) {
				// Consumed: hand the order over to the server for recharge.
				Log.d(TAG, "Consumption successful. Provisioning.");
				// The Google order id becomes the SDK order number and is reported in the pay
				// success event.
				String number = purchase.getOrderId();
				mCurrPayInfo.setSdkOrderNO(number);

				// Signature and original purchase JSON go to the server as extra data for
				// verification.
				JSONObject extObj = new JSONObject();
				JSONUtils.put(extObj, "signature", purchase.getSignature());
				JSONUtils.put(extObj, "sigData", purchase.getOriginalJson());
				// getClass().toString() yields "class " plus the full class name, so a match
				// anywhere in the package or class name picks gameActivity as the PayManager
				// context.
				if (gameActivity.getClass().toString().contains("Unity")) {
					PayManager.instance(gameActivity).rechargeOrder(
							mCurrPayInfo, GoogleConnection.this.getId(),
							extObj.toString());
					Log.e("Google Recharge",
							"gameActivity----"
									+ gameActivity.getClass().toString());
				} else {
					PayManager.instance(mPayActivity).rechargeOrder(mCurrPayInfo,
							GoogleConnection.this.getId(), extObj.toString());
					Log.e("Google Recharge",
							"PayActivity----"
									+ mPayActivity.getClass().toString());
				}

				StackTraceElement[] sTraceElements = new Exception().getStackTrace();
				for (int i = 0; i < sTraceElements.length; i++) {
					Log.e("OnConsumeFinishedListener", "" + sTraceElements[i]);
				}
				PayEvent.onPaySuccess(mCurrPayInfo.getGameOrderNO(), number);

				// Cleared last, so a new pay is refused until the success path has finished.
				isPaying = false;
			} else {
				isPaying = false;
				Log.d(TAG, "Consumption failed.");
			}
		}
	};

	@Override
	public void init(Activity activity, ConnInitCallback callback) {
		try {
			if (gameActivity == null)
				gameActivity = activity;
			StackTraceElement[] sTraceElements = new Exception().getStackTrace();
			for (int i = 0; i < sTraceElements.length; i++) {
				Log.e("google init", "" + sTraceElements[i]);
			}

			// The same number is passed to loginVerify and, as a string, set as the pay channel in
			// pay.
			this.setId(17);
			key = this.getSdkParams(1)[0];
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
					activity)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this);
			builder.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE);

			// Only builds the client; connection starts in login or bind, so onSuccess does not
			// mean connected.
			mGoogleApiClient = builder.build();
			callback.onSuccess();
			Log.e(TAG, "init success");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a missing SDK parameter, is reported as an init error.
			callback.onError("GoogleConnection init with exception");
		}
	}

	@Override
	public void login(Activity activity) {
		StackTraceElement[] sTraceElements = new Exception().getStackTrace();
		for (int i = 0; i < sTraceElements.length; i++) {
			Log.e("google login", "" + sTraceElements[i]);
		}
		mCurrActivity = activity;
		// If Play services are unavailable, the platform's error dialog is shown and a login error
		// is reported without connecting.
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);

		if (status != ConnectionResult.SUCCESS) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status,
					activity, 1234);
			errorDialog.setCancelable(true);
			errorDialog.show();

			LoginEvent.onLoginError("Google Play Services unavailable.");
		} else {

			mGoogleApiClient.connect();
			// Show a message to the user that we are signing in.
			mSignInClicked = true;
			// Cancelable progress dialog, closed in onConnected or when a resolution does not
			// return RESULT_OK.
			showProgress(activity, "",
					activity.getString(R.string.google_plus_login_waiting),
					false, true);
		}

	}

	@Override
	public void logout(Activity activity) {
		if (mGoogleApiClient.isConnected()) {
			// Clears the default account and reconnects, so the next sign-in does not silently
			// reuse the account. Logout success is reported either way.
			mGoogleApiClient.clearDefaultAccountAndReconnect();
		}
		isLogined = false;
		LogoutEvent.onLogoutSuccess();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		try {
			closeProgress(mCurrActivity);
			mSignInClicked = false;
			// GoogleAuthUtil.getToken blocks and cannot run on the main thread, so the token
			// request runs on a new thread.
			new Thread() {
				public void run() {
					try {
						final String googleaccount = Plus.AccountApi
								.getAccountName(mGoogleApiClient);
						final String token = GoogleAuthUtil.getToken(
								mCurrActivity, googleaccount, "oauth2:"
										+ Plus.SCOPE_PLUS_PROFILE.toString());
						Log.e("googleconnection:loginverify start",
								googleaccount);
						if (isBinding) {
							JSONObject extObj = new JSONObject();
							// The current platform user id is sent as bindId so the server links
							// the Google account to that user.
							JSONUtils.put(extObj, "bindId", UserSession.instance().getUserId());
							loginVerify(mCurrActivity, "", googleaccount,
									token, "", "", 17,
									extObj.toString(),
									new LoginVerifyCallback() {

										@Override
										public void onSuccess(LoginInfo loginInfo) {
											BindEvent.onBindSuccess(googleaccount);
										}

										@Override
										public void onError(String errorMsg) {
											BindEvent.onBindError(errorMsg);
											Log.e(TAG, "Bind Error" + errorMsg);
										}

										@Override
										public void onCancle() {
											BindEvent.onBindCancle();
											Log.e(TAG, "Bind Cancle");
										}

									});
							// Cleared as soon as the verification call returns, so a later
							// connection is treated as a login.
							isBinding = false;
						} else {
							loginVerify(mCurrActivity, "", googleaccount,
									token, "", "", 17, "",
									new LoginVerifyCallback() {

										@Override
										public void onSuccess(LoginInfo loginInfo) {
											isLogined = true;
											LoginEvent.onLoginSuccess(loginInfo);
										}

										@Override
										public void onError(String errorMsg) {
											LoginEvent.onLoginError(errorMsg);
										}

										@Override
										public void onCancle() {
											LoginEvent.onLoginCancle();
										}

									});
						}
						// Sent after either branch, once loginVerify has been called.
						NotifyEvent.onNotify(24, "login finish");
					} catch (final Exception e) {
						// Bind errors are posted to the UI thread; login errors are reported from
						// this worker thread.
						if (isBinding) {
							isBinding = false;
							mCurrActivity.runOnUiThread(new Runnable() {
								public void run() {
									BindEvent.onBindError(e.getMessage());
								}
							});
						} else {
							LoginEvent.onLoginError(e.getMessage());
						}
					}
				}
			}.start();
		} catch (Exception e) {
			LoginEvent.onLoginError(e.getMessage());
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// The connection has been interrupted; connect again.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Any connection failure ends a pending bind attempt.
		isBinding = false;
		StackTraceElement[] sTraceElements = new Exception().getStackTrace();
		for (int i = 0; i < sTraceElements.length; i++) {
			Log.e("google onConnectionFailed", "" + sTraceElements[i]);
		}
		if (!mIntentInProgress) {
			// Store the ConnectionResult so that we can use it later when the
			// user clicks
			// 'sign-in'.
			mConnectionResult = result;

			if (mSignInClicked) {
				// The user has already clicked 'sign-in' so we attempt to
				// resolve all
				// errors until the user is signed in, or they cancel.
				resolveSignInError();
			}
		} else {
			Log.i(TAG, "Intent already in progress, ignore the new failure");
		}
	}

	@Override
	public CheckResult onCheckServerAuthorization(String idToken, Set<Scope> scopes) {
		return null;
	}

	@Override
	public boolean onUploadServerAuthCode(String idToken, String serverAuthCode) {
		return false;
	}

	/**
	 * Acts only when the stored result has a resolution; otherwise nothing happens here.
	 */
	private void resolveSignInError() {
		if (mConnectionResult != null) {
			if (mConnectionResult.hasResolution()) {
				try {
					StackTraceElement[] sTraceElements = new Exception().getStackTrace();
					for (int i = 0; i < sTraceElements.length; i++) {
						Log.e("google resolveSignInError", ""
								+ sTraceElements[i]);
					}
					// Set before launching so failures reported while the intent is open are
					// ignored.
					mIntentInProgress = true;
					Log.i(TAG,
							"Start the resolution intent, flipping the intent-in-progress bit.");
					mConnectionResult.startResolutionForResult(mCurrActivity,
							REQUEST_CODE_SIGN_IN);

				} catch (IntentSender.SendIntentException e) {
					// The intent was canceled before it was sent. Return to the
					// default
					// state and attempt to connect to get an updated
					// ConnectionResult.
					mIntentInProgress = false;
					mGoogleApiClient.connect();
					Log.w(TAG,
							"Error sending the resolution Intent, connect() again.");
				}
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent intent) {
		Log.i(TAG, "onActivityResult requestCode = " + requestCode
				+ " resultCode = " + resultCode + " data = " + intent);
		StackTraceElement[] sTraceElements = new Exception().getStackTrace();
		for (int i = 0; i < sTraceElements.length; i++) {
			Log.e("google onActivityResult", "" + sTraceElements[i]);
		}
		// Sign-in results clear the in-progress flag. RESULT_OK reconnects if not already
		// connected; anything else closes the dialog and reports cancel or error.
		if (requestCode == REQUEST_CODE_SIGN_IN
				|| requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
			mIntentInProgress = false;
			if (resultCode == Activity.RESULT_OK) {
				// Make sure the app is not already connected or attempting to
				// connect
				if (!mGoogleApiClient.isConnected()) {
					Log.i(TAG,
							"Previous resolution completed successfully, try connecting again");
					mGoogleApiClient.reconnect();
				}
			} else {
				closeProgress(mCurrActivity);
				mSignInClicked = false;
				// Error during resolving recoverable error.
				if (resultCode == Activity.RESULT_CANCELED) {
					Log.i(TAG, "RESULT_CANCELED");
					LoginEvent.onLoginCancle();
				} else {
					Log.i(TAG, "Error during resolving recoverable error.");
					LoginEvent
							.onLoginError("Error during resolving recoverable error.");
				}
			}
		} else if (mGoogleIAB != null
				&& !mGoogleIAB.handleActivityResult(requestCode, resultCode,
						intent)) {
			Log.d(TAG, "onActivityResult mGoogleIAB handle reurn false.");
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}

	}

	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		try {
			// Rejects a new order while an earlier one is unfinished and reports the error under
			// the new order's number.
			if (isPaying) {
				PayEvent.onPayError(payInfo.getGameOrderNO(),
						"payment not finish");
				return;
			}
			// Process Purchase here.
			isPaying = true;
			mCurrPayInfo = payInfo;
			mPayActivity = activity;
			// mCurrProductId is what the inventory listener looks up. It must be set before the billing
			// object is created, because setup leads straight to the inventory query.
			mCurrProductId = payInfo.getProductId();
			UserSession.instance().setPayChannel("17");
			// A new billing object is created for each payment; setup is asynchronous and
			// continues in iabSetupFinishedListener.
			mGoogleIAB = new GoogleIABObject(activity, key, null,
					iabSetupFinishedListener);

		} catch (Exception e) {
			e.printStackTrace();
			isPaying = false;
			PayEvent.onPayError(payInfo.getGameOrderNO(),
					"sdk logout with exception : " + e.toString());
		}
	}

	/**
	 * Runs on the UI thread because callers may be on other threads; it replaces any dialog
	 * already showing.
	 */
	private void showProgress(final Activity activity,
			final CharSequence title, final CharSequence message,
			final boolean indeterminate, final boolean cancelable) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					dialog = new ProgressDialog(activity);
					dialog.setTitle(title);
					dialog.setMessage(message);
					dialog.setIndeterminate(indeterminate);
					dialog.setCancelable(cancelable);
					if (cancelable) {
						// The cancel listener is empty, so cancelling only closes the dialog and
						// does not stop the sign-in.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

							}
						});
					}

					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Dismisses and clears the shared dialog on the UI thread; it does nothing if no dialog is
	 * open.
	 */
	private void closeProgress(final Activity activity) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Follows login but sets isBinding first, and reports an unavailable Play services error
	 * through BindEvent after clearing the flag.
	 */
	@Override
	public void bind(Activity activity) {
		isBinding = true;
		mCurrActivity = activity;
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(activity);

		if (status != ConnectionResult.SUCCESS) {
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status,
					activity, 1234);
			errorDialog.setCancelable(true);
			errorDialog.show();

			isBinding = false;
			BindEvent.onBindError("Google Play Services unavailable.");
		} else {
			mGoogleApiClient.connect();
			// Show a message to the user that we are signing in.
			mSignInClicked = true;
			showProgress(activity, "",
					activity.getString(R.string.google_plus_login_waiting),
					false, true);
		}
	}
}
