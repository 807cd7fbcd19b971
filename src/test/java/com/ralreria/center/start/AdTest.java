/*
 * Tests ad handling. The splash screen's ad image must get a click listener once its ad loads, and
 * a tap must open GameActivity with the ad's detail path. When the game returns, the splash must
 * start MainActivity once. ActivityNavigator.openAd must map the types game, gift, web and h5 to
 * their screens and start nothing for an unknown type. Starting a screen with a null context must
 * go through the application.
 */
package com.ralreria.center.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.activity.H5Activity;
import com.ralreria.center.activity.LoadActivity;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.model.AdBean;
import com.ralreria.center.util.ActivityNavigator;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash ad's tap opens its game and comes back to the main screen; each ad type has its screen. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

	@Test
	public void tappingTheSplashAdOpensItsGameAndReturnsToTheMainScreen() throws Exception {
		TestServer.start();
		final LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// A click listener on the ad image is taken as the sign that the splash ad has loaded.
		assertTrue("the splash ad", TestServer.waitFor(() -> splash.adImage.hasOnClickListeners()));

		splash.adImage.performClick();
		Intent opened = shadowOf(splash).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
		// The game screen receives the relative detail path of app 1 under AdActivity.EXTRA_URL.
		assertEquals("/api2/app/detail?appId=1", opened.getStringExtra(AdActivity.EXTRA_URL));

		GameActivity game = Robolectric.buildActivity(GameActivity.class, opened).setup().get();
		game.onBackPressed();
		assertTrue(game.isFinishing());
		// The game's result is handed back to the splash by hand, and that return must start
		// MainActivity.
		shadowOf(splash).receiveResult(opened, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Waits four seconds, then runs the main looper's pending work. Any delayed start the
		// splash scheduled would fire here, so the null check proves MainActivity is started only
		// once.
		Thread.sleep(4000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void eachAdTypeOpensItsScreenAndAnUnknownTypeNone() throws Exception {
		TestServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each pair holds an ad type and the class name of the screen that type must start.
		String[][] screens = { { "game", GameActivity.class.getName() }, { "gift", GiftActivity.class.getName() },
				{ "web", AdActivity.class.getName() }, { "h5", H5Activity.class.getName() } };
		for (String[] screen : screens) {
			ActivityNavigator.openAd(main, ad(screen[0]));
			assertEquals(screen[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The type "video" is not mapped, so no activity may be started.
		ActivityNavigator.openAd(main, ad("video"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aScreenOpenedWithNoContextAtHandStartsFromTheApplication() throws Exception {
		// With a null context the start is recorded on the application's shadow instead.
		ActivityNavigator.startActivity(null, GiftActivity.class, null);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GiftActivity.class.getName(), started.getComponent().getClassName());
	}

	/**
	 * Every test ad shares the same content URL, so only the type decides which screen opens.
	 */
	private static AdBean ad(String type) {
		AdBean ad = new AdBean();
		ad.setAdType(type);
		ad.setContentUrl("/webApp/rebate");
		return ad;
	}
}
