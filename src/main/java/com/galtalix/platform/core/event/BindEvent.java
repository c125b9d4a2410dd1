/*
 * Holds pending bind listeners; each result call removes all of them under the class lock, then
 * calls them outside it. So with listener A added, onBindSuccess reaches A once and a later
 * onBindError reaches no one; a listener added during dispatch waits for the next result.
 */
package com.galtalix.platform.core.event;

import java.util.ArrayList;
import java.util.List;

/** A bind listener hears the result of the one bind it was added for. */
public class BindEvent {
	public static interface BindListener {
		public void onBindSuccess(String account);

		public void onBindError(String errorMsg);

		public void onBindCancle();
	}

	private static final List<BindListener> listeners = new ArrayList<BindListener>();

	public static synchronized void add(BindListener listener) {
		listeners.add(listener);
	}

	private static synchronized List<BindListener> take() {
		List<BindListener> taken = new ArrayList<BindListener>(listeners);
		listeners.clear();
		return taken;
	}

	public static void onBindSuccess(String account) {
		for (BindListener listener : take())
			listener.onBindSuccess(account);
	}

	public static void onBindError(String errorMsg) {
		for (BindListener listener : take())
			listener.onBindError(errorMsg);
	}

	public static void onBindCancle() {
		for (BindListener listener : take())
			listener.onBindCancle();
	}
}
