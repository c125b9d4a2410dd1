/* Stand-in for Google Play services' token service (a sign-in service, not served in the version used). */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	/** A token made from account and scope, for an account that the device holds, while it is online. */
	public static String getToken(Context context, String accountName, String scope) throws IOException {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (network == null || !network.isConnected())
			throw new IOException("network unavailable");
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName))
				return UUID.nameUUIDFromBytes((accountName + " " + scope).getBytes("UTF-8")).toString();
		}
		throw new IOException("no account " + accountName + " on this device");
	}
}
