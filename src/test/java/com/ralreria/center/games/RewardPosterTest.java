/*
 * Checks the reward poster dialog that GameRoleActivity shows only on some visits. A newly
 * registered, logged-in account opens that screen repeatedly until a PosterDialog appears. The
 * test then taps the poster and expects a result dialog with the reward message and exactly one
 * gold refresh. Finally it checks that the server's login answer for the account shows 50 gold.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.account.Accounts;
import com.ralreria.center.activity.GameRoleActivity;
import com.ralreria.center.dialog.PosterDialog;
import com.ralreria.center.dialog.RewardResultDialog;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The activity reward poster that some screens show now and then, and the gold it brings. */
@RunWith(RobolectricTestRunner.class)
public class RewardPosterTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Games.reset();
		Games.wifi(app);
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	@Test
	public void tappingThePosterClaimsTheRewardAndRefreshesTheGold() throws Exception {
		String name = Accounts.register();
		TestServer.logIn(name, Accounts.PASSWORD);
		final AtomicInteger goldChecks = new AtomicInteger();
		// The listener counts gold refreshes; exactly one is expected after the claim.
		GameRoleActivity.setGoldListener(() -> goldChecks.incrementAndGet());

		PosterDialog poster = null;
		// Each visit clears the shadow dialog record, builds a new screen, then polls for up to
		// 400 ms in 20 ms steps, letting the server work through waitFor. Other dialogs are
		// ignored. The 60 visits bound the search at about 60 × 400 ms = 24 s of polling.
		for (int i = 0; i < 60 && poster == null; i++) {
			ShadowDialog.reset();
			Robolectric.buildActivity(GameRoleActivity.class, new Intent(app, GameRoleActivity.class)
					.putExtra("title", "休闲").putExtra("action", "3")).setup();
			long end = System.currentTimeMillis() + 400;
			while (poster == null && System.currentTimeMillis() < end) {
				TestServer.waitFor(() -> true);
				Thread.sleep(20);
				Dialog shown = ShadowDialog.getLatestDialog();
				poster = shown instanceof PosterDialog ? (PosterDialog) shown : null;
			}
		}
		assertTrue("no poster after 60 visits", poster != null && poster.isShowing());

		poster.findViewById(R.id.iv_poster_dialog).performClick();
		// Tapping the poster must close it before the result dialog is awaited.
		assertFalse(poster.isShowing());
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardResultDialog));
		RewardResultDialog result = (RewardResultDialog) ShadowDialog.getLatestDialog();
		assertEquals("领取成功，获得50金币", ((TextView) result.findViewById(R.id.tv_message)).getText().toString());
		assertEquals(1, goldChecks.get());
		// The reward is checked at its source: the login answer for the same account must carry
		// goldAccount 50, not just the message shown in the dialog.
		String login = new String(TestServer.get("/api2/user/newLogin?login_account=" + name + "&password=" + Accounts.PASSWORD), "UTF-8");
		assertTrue(login, login.contains("\"goldAccount\":50"));
	}
}
