/*
 * Checks the SDK's entry points against a game set up by GameTestBase: with the shipped settings,
 * init answers once and login starts the FC login screen, and login before init is refused.
 */
package com.galtalix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

public class FCManagerTest extends GameTestBase {
	@Test
	public void initWithShippedSettingsSucceedsAndLoginOpensLoginScreen() {
		assertEquals("[init ok]", events.toString());
		FCManager.login(game);
		ShadowLooper.idleMainLooper();
		assertEquals(OverseasFCLoginActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginBeforeInitIsRefused() throws Exception {
		// Clears the connection's private static init flag by reflection so login behaves as if
		// init never ran; the refusal is checked without idling, so it reaches LoginEvent before
		// login returns.
		Field isInit = OverseasFCConnection.class.getDeclaredField("isInit");
		isInit.setAccessible(true);
		isInit.set(null, false);
		FCManager.login(game);
		assertTrue(events.contains("login error Call init first."));
	}
}
