/*
 * Broadcasts each logout to all listeners added so far, in order of adding; they stay registered
 * for the life of the process, and dispatch iterates a snapshot.
 */
package com.galtalix.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogoutEvent {
	public static interface LogoutListener {
		public void onLogoutSuccess();
	}

	private static final List<LogoutListener> listeners = new CopyOnWriteArrayList<LogoutListener>();

	public static void add(LogoutListener listener) {
		listeners.add(listener);
	}

	public static void onLogoutSuccess() {
		for (LogoutListener listener : listeners)
			listener.onLogoutSuccess();
	}
}
