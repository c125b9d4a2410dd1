/* Stand-in for Google+ sign-in (a sign-in service, not served in the version used). */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public class Plus {
	public static final Object API = new Object();
	public static final Scope SCOPE_PLUS_PROFILE = new Scope("https://www.googleapis.com/auth/plus.login");

	public static class AccountApi {
		public static String getAccountName(GoogleApiClient client) {
			return client.getAccountName();
		}
	}
}
