/*
 * Broadcasts login results to every listener ever added; listeners are never removed, so one added
 * twice hears each result twice. The copy-on-write list lets dispatch iterate a snapshot, so a
 * listener added during dispatch misses that result and causes no ConcurrentModificationException.
 */
package com.galtalix.platform.core.event;

import com.galtalix.platform.core.user.LoginInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoginEvent {
	public static interface LoginListener {
		public void onLoginSuccess(LoginInfo loginInfo);

		public void onLoginError(String errorMsg);

		public void onLoginCancle();
	}

	private static final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

	public static void add(LoginListener listener) {
		listeners.add(listener);
	}

	public static void onLoginSuccess(LoginInfo loginInfo) {
		for (LoginListener listener : listeners)
			listener.onLoginSuccess(loginInfo);
	}

	public static void onLoginError(String errorMsg) {
		for (LoginListener listener : listeners)
			listener.onLoginError(errorMsg);
	}

	public static void onLoginCancle() {
		for (LoginListener listener : listeners)
			listener.onLoginCancle();
	}
}
