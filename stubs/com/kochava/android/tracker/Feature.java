/* Stand-in for the Kochava tracker (an attribution service, not served here): it logs each event it is given. */
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Feature {
	public static final String TAG = "KochavaTracker";
	private final HashMap<String, Object> params;

	public Feature(Context context, HashMap<String, Object> params) {
		Object appId = params.get("kochava_app_id");
		if (appId == null || appId.toString().isEmpty())
			throw new IllegalArgumentException("kochava_app_id is required");
		this.params = params;
	}

	public void eventStandard(EventParameters event) {
		Log.i(TAG, params.get("kochava_app_id") + " " + event);
	}
}
