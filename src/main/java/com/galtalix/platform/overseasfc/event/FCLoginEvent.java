package com.galtalix.platform.overseasfc.event;

/** The result of the FC login screen, for the one listener that opened it. */
public class FCLoginEvent {
	public static interface LoginEventListener {
		public void onSuccess(String fcId, String token, String username);

		public void onCancle();

		public void onError(String errorMsg);
	}

	private static LoginEventListener listener;

	public static void setListener(LoginEventListener loginEventListener) {
		listener = loginEventListener;
	}

	public static void onLoginSuccess(String fcId, String token, String username) {
		if (listener != null)
			listener.onSuccess(fcId, token, username);
	}

	public static void onLoginError(String errorMsg) {
		if (listener != null)
			listener.onError(errorMsg);
	}
}
