/*
 * Broadcasts payment outcomes, keyed by the game's order number, to all listeners in adding order;
 * onPaySuccess also carries the SDK's order number. Listeners stay for the process's life, and one
 * added during dispatch misses the current outcome.
 */
package com.galtalix.platform.core.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayEvent {
	public static interface PayListener {
		public void onPaySuccess(String gameOrderNO, String sdkOrderNO);

		public void onPayError(String gameOrderNO, String errorMsg);
	}

	private static final List<PayListener> listeners = new CopyOnWriteArrayList<PayListener>();

	public static void add(PayListener listener) {
		listeners.add(listener);
	}

	public static void onPaySuccess(String gameOrderNO, String sdkOrderNO) {
		for (PayListener listener : listeners)
			listener.onPaySuccess(gameOrderNO, sdkOrderNO);
	}

	public static void onPayError(String gameOrderNO, String errorMsg) {
		for (PayListener listener : listeners)
			listener.onPayError(gameOrderNO, errorMsg);
	}
}
