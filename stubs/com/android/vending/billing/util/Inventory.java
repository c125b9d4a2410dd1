/* Stand-in for an in-app billing inventory (a billing service, not served here): the purchases not yet consumed. */
package com.android.vending.billing.util;

import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases;

	public Inventory(Map<String, Purchase> purchases) {
		this.purchases = purchases;
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
