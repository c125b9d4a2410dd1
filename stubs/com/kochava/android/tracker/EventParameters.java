/* Stand-in for a Kochava tracker event (an attribution service, not served here). */
package com.kochava.android.tracker;

import java.util.LinkedHashMap;
import java.util.Map;

public class EventParameters {
	private final EventType type;
	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public EventParameters(EventType type) {
		this.type = type;
	}

	public void userId(String userId) {
		fields.put("user_id", userId);
	}

	public void currency(String currency) {
		fields.put("currency", currency);
	}

	public void price(float price) {
		fields.put("price", price);
	}

	public void orderId(String orderId) {
		fields.put("order_id", orderId);
	}

	public void contentId(String contentId) {
		fields.put("content_id", contentId);
	}

	@Override
	public String toString() {
		return type + " " + fields;
	}
}
