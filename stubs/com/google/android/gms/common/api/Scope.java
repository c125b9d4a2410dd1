/* Stand-in for a Google Play services scope (a sign-in service, not served in the version used). */
package com.google.android.gms.common.api;

public class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
