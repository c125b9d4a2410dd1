/*
 * Base for tracking connections: a subclass supplies init and sets its id, which selects its line
 * of the settings file in the same way as in PlatformConnection.
 */
package com.galtalix.platform.core.connection;

import android.app.Activity;

import com.galtalix.platform.core.utils.CommonData;

/** A tracking service. */
public abstract class StatisticsConnection {
	public static interface ConnInitListener {
		public void onSuccess();

		public void onError(String errorMsg);
	}

	private int id;

	public void setId(int id) {
		this.id = id;
	}

	public String[] getSdkParams(int n) {
		return CommonData.getSdkParams(id, n);
	}

	public abstract void init(Activity activity, ConnInitListener listener);
}
