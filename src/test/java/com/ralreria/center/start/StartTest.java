/*
 * Launches LoadActivity under Robolectric and follows it from the splash screen to MainActivity.
 * The first test logs in through TestServer beforehand, saves the stored login date and clears
 * MzApplication.gameId. That way the later checks can only pass if start-up itself set the game
 * and packet ids, logged the saved account in again with a newer date, and started MainActivity.
 * The second test starts the server with the splash placement changed, so no ad shows and the
 * countdown alone hands over.
 */
package com.ralreria.center.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.LoadActivity;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.util.UserManager;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher loads the app's state, logs the saved account in again, shows the splash ad, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLogsInAgainShowsTheSplashAdAndHandsOverToTheMainScreen() throws Exception {
		TestServer.logIn("player1", "123456");
		final Application app = RuntimeEnvironment.getApplication();
		// This is the login date stored before launch; a strictly larger value later shows that
		// start-up logged in again.
		final long lastLogin = UserManager.getUserInfo(app).getLoginDate();
		// Emptied so that the "301" checked after launch can only come from the launch itself.
		MzApplication.gameId = "";

		// The intent the package manager resolves for the launcher, so the activity starts the way
		// a launcher icon would start it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final LoadActivity splash = Robolectric.buildActivity(LoadActivity.class, launch).setup().get();
		assertEquals("301", MzApplication.gameId);
		assertEquals("100301001", MzApplication.packetId);

		// The ad and its skip label appear asynchronously, so both conditions are polled together.
		assertTrue("the splash ad", TestServer.waitFor(() -> splash.adContainer.getVisibility() == View.VISIBLE
				&& splash.skipText.getText().toString().startsWith("跳过")));
		assertTrue("the login again", TestServer.waitFor(() -> UserManager.getUserInfo(app).getLoginDate() > lastLogin));
		assertEquals("小木", UserManager.getUserInfo(app).getNickName());
		assertTrue(MzApplication.flagS);

		// peekNextStartedActivity reads the next started intent without removing it. The poll can
		// therefore call it repeatedly until MainActivity's intent is queued.
		assertTrue("the main screen", TestServer.waitFor(() -> {
			Intent next = shadowOf(splash).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
		}));
	}

	@Test
	public void withoutAnAdTheCountdownAloneLeadsToTheMainScreen() throws Exception {
		// With the splash placement given as "none", the server offers no splash ad.
		TestServer.startWith("\"place\": \"splash\"", "\"place\": \"none\"");
		final LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// An activity start is waited for first; the checks that follow then read a finished
		// hand-over.
		assertTrue(TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
		assertEquals(View.INVISIBLE, splash.adContainer.getVisibility());
		assertEquals(View.INVISIBLE, splash.skipText.getVisibility());
		// getNextStartedActivity removes the intent that the peek above proved is present.
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
