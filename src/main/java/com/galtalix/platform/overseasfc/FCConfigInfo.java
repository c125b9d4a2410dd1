/*
 * Holds four app settings behind plain getters and setters; until set, appId and appKey are null,
 * screenOrientation is 0 and debug is false.
 */
package com.galtalix.platform.overseasfc;

public class FCConfigInfo {
	private String appId;
	private String appKey;
	private int screenOrientation;
	private boolean debug;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
