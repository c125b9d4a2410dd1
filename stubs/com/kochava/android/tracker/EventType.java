/* Stand-in for the Kochava tracker's event types (an attribution service, not served here). */
package com.kochava.android.tracker;

public enum EventType {
	Purchase
}
