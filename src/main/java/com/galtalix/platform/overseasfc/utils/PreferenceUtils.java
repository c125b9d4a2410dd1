/*
 * Wraps one private preferences file; the first activity passed in creates the holder, and later
 * activities get the same one.
 */
package com.galtalix.platform.overseasfc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's preferences, one holder per process. */
public class PreferenceUtils {
	private static final String NAME = "fc_preferences";
	private static PreferenceUtils instance;
	private final SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		// The application context keeps the holder from holding on to the first activity.
		preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtils instance(Activity activity) {
		if (instance == null)
			instance = new PreferenceUtils(activity);
		return instance;
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background; the new value is readable at once.
		preferences.edit().putString(key, value).apply();
	}
}
