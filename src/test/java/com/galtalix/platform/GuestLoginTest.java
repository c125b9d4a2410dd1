/*
 * Drives the guest login through FCManager and checks the strings the game records in events. The
 * tests cover a first login, a second login turned away while one holds, logout, a refused verify
 * and a server that can't be reached.
 */
package com.galtalix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;
import com.galtalix.platform.overseasfc.event.FCLoginEvent;

import org.junit.Test;

public class GuestLoginTest extends GameTestBase {
	@Test
	public void guestLoginVerifiesWithPlatformServerAndKeepsTheUserOfThisDevice() throws Exception {
		String login = guestLogin();
		// The pattern accepts any numeric user id but only channel 0 in the bound list, which is a
		// guest with nothing bound.
		assertTrue(login, login.matches("login \\d+ 0"));
		FCManager.login(game);
		assertEquals("login error isLogined.", events.get(events.size() - 1));
		FCManager.logout(game, "");
		assertTrue(events.contains("logout"));
		events.clear();
		// After logout the same device must get the same login string back, with the same user id
		// and the same bound channels.
		assertEquals(login, guestLogin());
	}

	@Test
	public void refusedLoginVerifyReachesTheGameWithTheReason() throws Exception {
		FCManager.login(game);
		// Empty uid and token make the verify refuse, and its message must reach the game
		// unchanged.
		FCLoginEvent.onLoginSuccess("", "", "");
		assertEquals("login error uid and token are required", await("login error"));
		FCManager.login(game);
		// The refused verify must not leave the SDK marked as logged in, or this second login
		// would be turned away.
		assertFalse(events.toString(), events.contains("login error isLogined."));
	}

	@Test
	public void loginServerDownFailsAndKeepsTheScreenOpen() throws Exception {
		// Pointing the HTTPS proxy port at 1 makes the guest login's request fail to connect.
		System.setProperty("https.proxyPort", "1");
		FCManager.login(game);
		OverseasFCLoginActivity screen = open(OverseasFCLoginActivity.class);
		screen.findViewById(R.id.Local_Login).performClick();
		await("login error");
		// Only init and the failure may be recorded, with no success before or after it.
		assertEquals("[init ok, login error LOCAL_LOGIN_FAIL]", events.toString());
		assertFalse(screen.isFinishing());
	}
}
