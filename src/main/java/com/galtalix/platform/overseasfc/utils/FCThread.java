package com.galtalix.platform.overseasfc.utils;

/** A worker whose progress dialog can be cancelled; after that its result is dropped. */
public class FCThread extends Thread {
	private volatile boolean destroyed = false;

	public boolean isDestroyed() {
		return destroyed;
	}

	public void setDestroyed() {
		destroyed = true;
	}
}
