package com.galtalix.platform;

import static org.junit.Assert.assertEquals;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.pay.PayInfo;
import com.google.iab.GoogleIABObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

public class PayTest extends GameTestBase {
	/** Sets the billing stand-in to paid or unpaid: code of the tests alone. */
	private static void setPaid(boolean paid) throws Exception {
		// The paid field is static, so set(null, ...) changes it for every later purchase in the
		// JVM; unpaid() resets it after each test.
		Field field = GoogleIABObject.class.getDeclaredField("paid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	@Test
	public void paidPaymentIsConsumedRechargedAndReported() throws Exception {
		guestLogin();
		setPaid(true);
		FCManager.pay(game, new PayInfo("gem_100", "game-order-1"));
		// The event reads "pay ok game-order-1 GPA...", so split index 3 is the order number that
		// starts with "GPA.".
		String sdkOrderNO = await("pay ok game-order-1 GPA.").split(" ")[3];
		// The test waits for the order to appear rather than assuming the server has already
		// recorded it when pay ok arrives.
		until(() -> server.orders.containsKey(sdkOrderNO));
		assertEquals("game-order-1", server.orders.get(sdkOrderNO).get("gameOrderNO"));
		assertEquals("17", server.orders.get(sdkOrderNO).get("payChannel"));
	}

	@Test
	public void unpaidPaymentEndsWithoutSuccessAndNextPayIsAccepted() throws Exception {
		FCManager.pay(game, new PayInfo("gem_100", "game-order-2"));
		ShadowLooper.idleMainLooper();
		FCManager.pay(game, new PayInfo("gem_100", "game-order-3"));
		ShadowLooper.idleMainLooper();
		// Neither payment may report anything, and the second must not be refused as still
		// running.
		assertEquals("[init ok]", events.toString());
	}

	@Test
	public void payWhileOneRunsIsRefused() {
		FCManager.pay(game, new PayInfo("gem_100", "game-order-4"));
		FCManager.pay(game, new PayInfo("gem_100", "game-order-5"));
		ShadowLooper.idleMainLooper();
		// The second call comes before the looper is idled, while the first is still open, so only
		// the second is refused, under its own order number.
		assertEquals("[init ok, pay error game-order-5 payment not finish]", events.toString());
	}

	@Test
	public void chargeAfterLoginReachesTrackerWithThatUser() throws Exception {
		// Index 1 of "login <userId> <channels>" is the user id.
		String userId = guestLogin().split(" ")[1];
		FCManager.onChargeSuccess("game-order-6", "gem_100", 0.99, "EUR", 100);
		// Each tracked event is written as a log line under this tag, and the last one must carry
		// that user id, the currency, the price and the order.
		List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("KochavaTracker");
		assertEquals("demo_kochava_guid Purchase {user_id=" + userId
				+ ", currency=EUR, price=0.99, order_id=game-order-6, content_id=gem_100}",
				tracked.get(tracked.size() - 1).msg);
	}
}
