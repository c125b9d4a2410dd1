/*
 * Sets up each test as a game would: a local HTTPS server, proxy and trust settings that point the
 * SDK's requests at it, a fresh activity, and a call to FCManager.init. Listeners registered once
 * when the class loads record every init, login, logout and pay result as a string in events,
 * which each test starts with cleared. until, await and open let a test drive the main looper so
 * posted callbacks and started screens appear, and guestLogin and addGoogleAccount build common
 * starting states.
 */
package com.galtalix.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.event.PayEvent;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;
import com.galtalix.platform.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A game: the stand-in server, one activity, FCManager.init, and what its listeners hear in events. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected StandInServer server;
	/**
	 * Static because the listeners are registered once per class load while each test gets a new
	 * instance; a copy-on-write list so worker threads can add while a test reads.
	 */
	protected static final List<String> events = new CopyOnWriteArrayList<String>();
	protected Activity game;

	static {
		LoginEvent.add(new LoginEvent.LoginListener() {
			public void onLoginSuccess(LoginInfo info) {
				events.add("login " + info.getUserId() + " " + info.getExt());
			}

			public void onLoginError(String errorMsg) {
				events.add("login error " + errorMsg);
			}

			public void onLoginCancle() {
				events.add("login cancel");
			}
		});
		LogoutEvent.add(new LogoutEvent.LogoutListener() {
			public void onLogoutSuccess() {
				events.add("logout");
			}
		});
		PayEvent.add(new PayEvent.PayListener() {
			public void onPaySuccess(String gameOrderNO, String sdkOrderNO) {
				events.add("pay ok " + gameOrderNO + " " + sdkOrderNO);
			}

			public void onPayError(String gameOrderNO, String errorMsg) {
				events.add("pay error " + gameOrderNO + " " + errorMsg);
			}
		});
	}

	@Before
	public void startGame() throws Exception {
		// Port 0 lets the system pick a free port, read back through server.port().
		server = StandInServer.start(0);
		// Every HTTPS request then goes through the local server, and the trust store lets the
		// handshake accept its certificate; this must happen before init makes any request.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
		System.setProperty("javax.net.ssl.trustStore", StandInServer.keyStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.KEY_STORE_PASSWORD);
		events.clear();
		// These static fields outlive a test in the same process, so each test resets them before
		// init.
		OverseasFCConnection.isLogined = false;
		OverseasFCConnection.loginMethod = "";
		OverseasFCConnection.bindGoogleable = true;
		OverseasFCConnection.bindFacebookable = true;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		FCManager.init(game, new PlatformConnection.ConnInitCallback() {
			public void onSuccess() {
				events.add("init ok");
			}

			public void onError(String errorMsg) {
				events.add("init error " + errorMsg);
			}
		});
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** Idles the main thread until condition holds, for ten seconds at most. */
	protected static void until(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of idling and a 10 ms sleep give the ten seconds; idling runs work posted to
		// the main thread, such as loginVerify's callbacks.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out; events: " + events);
	}

	/** The first event that starts with prefix, waited for. */
	protected static String await(final String prefix) throws InterruptedException {
		until(() -> find(prefix) != null);
		return find(prefix);
	}

	protected static String find(String prefix) {
		for (String event : events)
			if (event.startsWith(prefix))
				return event;
		return null;
	}

	/** The screen that the game activity started last, created. */
	protected <T extends Activity> T open(Class<T> screen) {
		// Idling first lets a startActivity posted to the main thread happen;
		// getNextStartedActivity then takes that intent off the recorded list.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Logs in as this device's guest and answers the login event. */
	protected String guestLogin() throws InterruptedException {
		FCManager.login(game);
		open(OverseasFCLoginActivity.class).findViewById(R.id.Local_Login).performClick();
		// Waits for the first event starting with "login ", which also matches "login error" and
		// "login cancel".
		return await("login ");
	}

	/** The device has Play services and a Google account. */
	protected void addGoogleAccount() {
		// Registers a package record for Play services and an account of type com.google with the
		// Robolectric shadows.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(game.getPackageManager()).installPackage(gms);
		shadowOf(AccountManager.get(game)).addAccount(new Account("player@gmail.com", "com.google"));
	}
}
