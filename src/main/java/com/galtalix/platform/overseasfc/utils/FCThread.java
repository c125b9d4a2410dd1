package com.galtalix.platform.overseasfc.utils;

/** A worker whose progress dialog can be cancelled; after that its result is dropped. */
public class FCThread extends Thread {
	private volatile boolean destory = false;

	public boolean isDestory() {
		return destory;
	}

	public void setDestory() {
		destory = true;
	}
}
