/*
 * Stand-in for Google Play in-app billing (a billing service, not served here). It answers unpaid:
 * a purchase flow fails unless paid is set, which only tests do. Results come on the main thread
 * after the call returns; the inventory holds the purchases made and not yet consumed.
 */
package com.google.iab;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GoogleIABObject {
	private static boolean paid = false;
	/**
	 * Static and held only in memory, so purchases vanish when the process ends, whereas Google
	 * Play keeps unconsumed purchases across restarts.
	 */
	private static final Map<String, Purchase> inventory = new HashMap<String, Purchase>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String key;
	public IabHelper mHelper;

	public GoogleIABObject(Activity activity, String key, List<String> moreSkus,
			final IabHelper.OnIabSetupFinishedListener listener) {
		this.key = key;
		if (key != null && key.length() > 0)
			mHelper = new IabHelper();
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(mHelper != null ? new IabResult(0, "Setup successful.")
						: new IabResult(5, "No billing key."));
			}
		});
	}

	public void queryInventoryAsync(final IabHelper.QueryInventoryFinishedListener listener) {
		final Inventory owned;
		synchronized (inventory) {
			owned = new Inventory(new HashMap<String, Purchase>(inventory));
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), owned);
			}
		});
	}

	public void launchPurchaseFlow(String sku, final IabHelper.OnIabPurchaseFinishedListener listener,
			String payload) {
		if (!paid) {
			handler.post(new Runnable() {
				public void run() {
					listener.onIabPurchaseFinished(new IabResult(1, "Not paid."), null);
				}
			});
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "GPA." + UUID.randomUUID());
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("developerPayload", payload);
			String originalJson = json.toString();
			// Google Play signs purchase data with its RSA private key; this is only a Base64
			// SHA-256 hash of key plus JSON, which would not pass an RSA check against the app's
			// public key.
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			String signature = Base64.encodeToString(digest.digest((key + originalJson).getBytes("UTF-8")),
					Base64.NO_WRAP);
			final Purchase purchase = new Purchase(json.getString("orderId"), sku, payload, originalJson, signature);
			synchronized (inventory) {
				inventory.put(sku, purchase);
			}
			handler.post(new Runnable() {
				public void run() {
					listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void consumeAsync(final Purchase purchase, final IabHelper.OnConsumeFinishedListener listener) {
		final boolean owned;
		synchronized (inventory) {
			owned = inventory.remove(purchase.getSku()) != null;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, owned ? new IabResult(0, "Successful consume of sku "
						+ purchase.getSku()) : new IabResult(8, "Item not owned: " + purchase.getSku()));
			}
		});
	}

	/** No purchase screen is started, so no result is billing's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
