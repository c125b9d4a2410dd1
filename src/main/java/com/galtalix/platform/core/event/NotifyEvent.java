/*
 * Passes a type code and message to every listener added so far, in adding order; listeners are
 * kept for the process's life and dispatch iterates a snapshot.
 */
package com.galtalix.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotifyEvent {
	public static interface NotifyListener {
		public void onNotify(int type, String msg);
	}

	private static final List<NotifyListener> listeners = new CopyOnWriteArrayList<NotifyListener>();

	public static void add(NotifyListener listener) {
		listeners.add(listener);
	}

	public static void onNotify(int type, String msg) {
		for (NotifyListener listener : listeners)
			listener.onNotify(type, msg);
	}
}
