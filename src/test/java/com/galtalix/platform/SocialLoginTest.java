package com.galtalix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.login.LoginManager;
import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.share.FCShareInfo;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.activity.OverseasFCContainerActivity;
import com.galtalix.platform.overseasfc.activity.OverseasFCLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SocialLoginTest extends GameTestBase {
	/**
	 * Asks for a login, then taps the given button on the login screen that request opened.
	 */
	private void tapOnLoginScreen(int button) {
		FCManager.login(game);
		open(OverseasFCLoginActivity.class).findViewById(button).performClick();
	}

	/** The player picks a Facebook account in the chooser that the login started, or cancels it. */
	private void answerFacebookChooser(int resultCode) {
		Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "fb-player");
		FCManager.onActivityResult(game, LoginManager.REQUEST_CODE, resultCode, chosen);
	}

	@Test
	public void googleLoginThenLogout() throws Exception {
		addGoogleAccount();
		tapOnLoginScreen(R.id.Google_Login);
		String login = await("login ");
		assertTrue(login, login.matches("login \\d+ 17"));
		FCManager.logout(game, "");
		assertEquals("logout", events.get(events.size() - 1));
	}

	@Test
	public void googleLoginWithoutPlayServicesFails() {
		// Without addGoogleAccount, the login must fail with the Play Services message.
		tapOnLoginScreen(R.id.Google_Login);
		assertTrue(events.contains("login error Google Play Services unavailable."));
	}

	@Test
	public void cancelledGoogleAccountChoiceCancelsLogin() throws Exception {
		addGoogleAccount();
		// The account list is emptied, so the login starts an activity for result, which the test
		// waits for and answers with RESULT_CANCELED.
		shadowOf(AccountManager.get(game)).removeAllAccounts();
		tapOnLoginScreen(R.id.Google_Login);
		until(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
		FCManager.onActivityResult(game, shadowOf(game).getNextStartedActivityForResult().requestCode,
				Activity.RESULT_CANCELED, null);
		assertEquals("login cancel", await("login cancel"));
	}

	@Test
	public void facebookLoginThenLogoutAndCancel() throws Exception {
		tapOnLoginScreen(R.id.Facebook_Login);
		answerFacebookChooser(Activity.RESULT_OK);
		String login = await("login ");
		assertTrue(login, login.matches("login \\d+ 16"));
		FCManager.logout(game, "");
		assertEquals("logout", events.get(events.size() - 1));
		tapOnLoginScreen(R.id.Facebook_Login);
		// A cancelled chooser must end as login cancel, not as an error.
		answerFacebookChooser(Activity.RESULT_CANCELED);
		assertEquals("login cancel", events.get(events.size() - 1));
	}

	@Test
	public void bindGoogleAndFacebookFromMemberCenterShowsInNextLogin() throws Exception {
		addGoogleAccount();
		String userId = guestLogin().split(" ")[1];
		FCManager.memberCenter(game);
		open(OverseasFCContainerActivity.class).findViewById(R.id.Google_Bind).performClick();
		// The bind finishes later, so the test polls until bindGoogleable turns false.
		until(() -> !OverseasFCConnection.bindGoogleable);
		FCManager.memberCenter(game);
		OverseasFCContainerActivity center = open(OverseasFCContainerActivity.class);
		// Once Google is bound, a reopened center must leave the Google bind button without a
		// listener.
		assertFalse(center.findViewById(R.id.Google_Bind).hasOnClickListeners());
		center.findViewById(R.id.Facebook_Bind).performClick();
		answerFacebookChooser(Activity.RESULT_OK);
		until(() -> !OverseasFCConnection.bindFacebookable);
		FCManager.logout(game, "");
		events.clear();
		// The guest login now returns the same user, with channels in bind order: 0, then 17 as
		// the Google login reports, then 16 as Facebook's does.
		assertEquals("login " + userId + " 0,17,16", guestLogin());
	}

	@Test
	public void failedGoogleBindsReachTheBindScreenAndTheNextGoogleLoginIsALogin() throws Exception {
		guestLogin();
		FCManager.memberCenter(game);
		open(OverseasFCContainerActivity.class).findViewById(R.id.Google_Bind).performClick();
		// No Google account has been added yet, so this first bind must fail with a toast.
		assertEquals("Bind Google Failed!", ShadowToast.getTextOfLatestToast());
		addGoogleAccount();
		ConnectivityManager network = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With the account now present, removing the active network makes the second bind fail for
		// another reason. The saved network info is put back afterwards.
		shadowOf(network).setActiveNetworkInfo(null);
		FCManager.memberCenter(game);
		open(OverseasFCContainerActivity.class).findViewById(R.id.Google_Bind).performClick();
		// The second failure toast may come later, so the test waits for the toast count to reach
		// two.
		until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("Bind Google Failed!", ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(online);
		FCManager.logout(game, "");
		events.clear();
		// After the failed binds, a Google login must still log in with channel 17 alone.
		tapOnLoginScreen(R.id.Google_Login);
		String login = await("login ");
		assertTrue(login, login.matches("login \\d+ 17"));
	}

	@Test
	public void shareOpensShareChooserWithLink() {
		FCManager.share(game, new FCShareInfo("New record", "I beat level 3!", "https://game.example/share/3"));
		Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Only the end of the text is checked, so any message before the link passes.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://game.example/share/3"));
	}
}
