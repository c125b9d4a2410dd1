/*
 * Supplies a device identifier and manages one progress dialog held in a static field. Calls to
 * showProgress replace that dialog and calls to closeProgress clear it, both on the UI thread;
 * cancelling the dialog marks the given FCThread destroyed so the worker can check isDestroyed.
 */
package com.galtalix.platform.overseasfc.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import java.util.UUID;

public class AndroidUtils {
	private static final String KEY_UDID = "udid";
	private static final AndroidUtils instance = new AndroidUtils();
	/**
	 * Shared by every activity and read or written only inside runOnUiThread runnables.
	 */
	private static ProgressDialog dialog;

	public static AndroidUtils instance() {
		return instance;
	}

	/** The device's ANDROID_ID, else a UUID kept in the preferences. */
	public synchronized String fetchUdid(Activity activity) {
		String udid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!StringUtils.isEmpty(udid))
			return udid;
		PreferenceUtils preferences = PreferenceUtils.instance(activity);
		udid = preferences.getString(KEY_UDID);
		// Once a UUID is stored, later calls return the same value instead of generating a new
		// one.
		if (StringUtils.isEmpty(udid)) {
			udid = UUID.randomUUID().toString();
			preferences.putString(KEY_UDID, udid);
		}
		return udid;
	}

	/** Shows one progress dialog on the UI thread; cancelling it destroys thread. */
	public static void showProgress(final Activity activity, final String title, final String message,
			final boolean indeterminate, final boolean cancelable, final FCThread thread) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Without this dismiss, the old dialog would stay on screen with nothing left
				// referencing it.
				if (dialog != null)
					dialog.dismiss();
				dialog = new ProgressDialog(activity);
				dialog.setTitle(title);
				dialog.setMessage(message);
				dialog.setIndeterminate(indeterminate);
				dialog.setCancelable(cancelable);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialogInterface) {
						// With a null thread, cancelling only closes the dialog.
						if (thread != null)
							thread.setDestroyed();
					}
				});
				dialog.show();
			}
		});
	}

	public static void closeProgress(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
					// Clearing the field makes a repeated close do nothing.
					dialog = null;
				}
			}
		});
	}
}
