package com.galtalix.platform.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.connection.PlatformConnection;
import com.galtalix.platform.core.event.LoginEvent;
import com.galtalix.platform.core.event.LogoutEvent;
import com.galtalix.platform.core.user.LoginInfo;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;
import com.galtalix.platform.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game's part: run with `mvn -q test -Dtest=ExampleGame`. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * Set by the login listener and read by the waiting loop; volatile, so a write made on another
	 * thread is seen by the loop.
	 */
	private volatile boolean loggedIn;

	@Test
	public void play() throws Exception {
		StandInServer server = StandInServer.start(0);
		System.setProperty("https.proxyHost", "127.0.0.1");
		// Passing 0 to start picks a free port, so the proxy port must be read back from the
		// server.
		System.setProperty("https.proxyPort", String.valueOf(server.port()));
		System.setProperty("javax.net.ssl.trustStore", StandInServer.keyStore().getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.KEY_STORE_PASSWORD);
		LoginEvent.add(new LoginEvent.LoginListener() {
			public void onLoginSuccess(LoginInfo loginInfo) {
				System.out.println("login success: user " + loginInfo.getUserId() + ", bound " + loginInfo.getExt());
				loggedIn = true;
			}

			public void onLoginError(String errorMsg) {
				System.out.println("login error: " + errorMsg);
			}

			public void onLoginCancle() {
				System.out.println("login cancelled");
			}
		});
		LogoutEvent.add(new LogoutEvent.LogoutListener() {
			public void onLogoutSuccess() {
				System.out.println("logout success");
			}
		});

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		FCManager.init(game, new PlatformConnection.ConnInitCallback() {
			public void onSuccess() {
				System.out.println("init success");
			}

			public void onError(String errorMsg) {
				System.out.println("init error: " + errorMsg);
			}
		});
		FCManager.login(game);
		// Idling the main looper runs the work the login posted, including starting the login
		// screen that is read next.
		shadowOf(Looper.getMainLooper()).idle();

		// The player taps the guest button on the login screen.
		Intent loginScreen = shadowOf(game).getNextStartedActivity();
		Robolectric.buildActivity(OverseasFCLoginActivity.class, loginScreen).setup().get()
				.findViewById(R.id.Local_Login).performClick();
		// Each pass sleeps 10 ms and runs posted work, giving up after 500 passes (about 5 s). A
		// failed login only prints its error, and the run still logs out.
		for (int i = 0; i < 500 && !loggedIn; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		FCManager.logout(game, "");
		server.stop();
	}
}
