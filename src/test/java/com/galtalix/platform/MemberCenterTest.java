/*
 * Checks the member center that FCManager.memberCenter opens for a logged-in player. The tests
 * cover the role it shows, the links and mail screen its buttons start, closing it, the confirm
 * dialog around logout, and the support mail built from the mail-type screen.
 */
package com.galtalix.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.galtalix.platform.core.FCManager;
import com.galtalix.platform.core.user.RoleInfo;
import com.galtalix.platform.core.user.UserSession;
import com.galtalix.platform.overseasfc.OverseasFCConnection;
import com.galtalix.platform.overseasfc.R;
import com.galtalix.platform.overseasfc.activity.OverseasFCContainerActivity;
import com.galtalix.platform.overseasfc.activity.OverseasFCSelectTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class MemberCenterTest extends GameTestBase {
	/**
	 * Sets role-7 and logs in as a guest before asking for the member center, then opens the
	 * activity that request started. The role is what the User_Id field and the mail body must
	 * show.
	 */
	private OverseasFCContainerActivity memberCenter() throws Exception {
		UserSession.instance().setRoleInfo(new RoleInfo("role-7"));
		guestLogin();
		FCManager.memberCenter(game);
		return open(OverseasFCContainerActivity.class);
	}

	@Test
	public void memberCenterShowsRoleAndOpensPagesMailAndCloses() throws Exception {
		OverseasFCContainerActivity center = memberCenter();
		assertEquals("role-7", ((TextView) center.findViewById(R.id.User_Id)).getText().toString());
		center.findViewById(R.id.Community).performClick();
		// Each getNextStartedActivity call takes the oldest started intent not yet read, so the
		// clicks and the checks must stay in the same order.
		assertEquals("https://community.platform.example/", shadowOf(center).getNextStartedActivity().getDataString());
		center.findViewById(R.id.FanPage).performClick();
		assertEquals("https://fans.platform.example/", shadowOf(center).getNextStartedActivity().getDataString());
		center.findViewById(R.id.SendMail).performClick();
		assertEquals(OverseasFCSelectTypeActivity.class.getName(),
				shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		center.findViewById(R.id.Close).performClick();
		assertTrue(center.isFinishing());
	}

	@Test
	public void memberCenterDoesNotOpenBeforeLogin() {
		FCManager.memberCenter(game);
		// Without a login, the call must start no activity at all.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void logoutAsksToConfirmAndOnlyConfirmLogsOut() throws Exception {
		OverseasFCContainerActivity center = memberCenter();
		center.findViewById(R.id.Logout).performClick();
		// The negative button must leave the session logged in. Idling the main looper runs
		// anything the click posted before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(OverseasFCConnection.isLogined);
		center.findViewById(R.id.Logout).performClick();
		// Only the positive button logs out, and the last recorded event must then be the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(OverseasFCConnection.isLogined);
		assertEquals("logout", events.get(events.size() - 1));
	}

	@Test
	public void supportMailGoesToSupportAddressWithTappedSubjectAndRole() throws Exception {
		OverseasFCContainerActivity center = memberCenter();
		center.findViewById(R.id.SendMail).performClick();
		// The mail screen is built from the intent the member center started, so it gets the
		// extras a real start would give it.
		OverseasFCSelectTypeActivity mailScreen = Robolectric.buildActivity(OverseasFCSelectTypeActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		mailScreen.findViewById(R.id.BillingRelated).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
		Intent mail = shadowOf(mailScreen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@platform.example", mail.getDataString());
		assertEquals("Billing Related", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body must name the role set in memberCenter(), as "RoleID : role-7".
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("RoleID : role-7"));
	}
}
