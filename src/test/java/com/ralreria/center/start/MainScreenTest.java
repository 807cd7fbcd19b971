/*
 * Tests the four-tab main screen. A deep link with pageId=2 must land on the Piazza tab. The tab
 * labels must read in a fixed order, and each fragment is found by the tag equal to its label. A
 * tab tap must show the Games fragment, and back must leave only on the second press. With player1
 * logged in and wifi set, each tab's WebView must load its URL, with login parameters added for
 * Videos and Piazza.
 */
package com.ralreria.center.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.fragment.GamesFrag;
import com.ralreria.center.fragment.PiazzaFrag;
import com.ralreria.center.fragment.VideosFrag;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The deep link opens the Piazza tab, a tap shows another tab, back twice leaves.
 * Each tab's page comes from the server, with the login the code adds.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void deepLinkOpensPiazzaTapSwitchesTabAndBackTwiceLeaves() throws Exception {
		TestServer.start();
		// The pageId query value 2 selects tab index 2, the Piazza tab.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("center://main?pageId=2"));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
		assertTrue("the Piazza tab", TestServer.waitFor(() -> main.tabHost.getCurrentTab() == 2));

		TabWidget tabs = main.tabHost.getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] titles = new String[4];
		for (int i = 0; i < 4; i++) {
			titles[i] = ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabtext)).getText().toString();
		}
		assertEquals("[游戏, 视频, 广场, 我的]", java.util.Arrays.toString(titles));
		// Fragments are tagged with their tab labels, so "广场" finds the Piazza fragment.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("广场") instanceof PiazzaFrag);

		tabs.getChildTabViewAt(0).performClick();
		assertTrue("the Games page", TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("游戏") instanceof GamesFrag
				&& main.getSupportFragmentManager().findFragmentByTag("游戏").isVisible()));
		assertEquals(0, main.tabHost.getCurrentTab());

		// The first back press must keep the activity open; only the second one finishes it.
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachTabLoadsItsPageFromTheServerWithTheLogin() throws Exception {
		TestServer.logIn("player1", "123456");
		// Sets a connected wifi network before the activity starts, without sending a broadcast.
		Host.network(true, false);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		GamesFrag games = (GamesFrag) main.getSupportFragmentManager().findFragmentByTag("游戏");
		page(games.webview, games.URL);
		main.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue("the Videos tab", TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("视频") != null));
		VideosFrag videos = (VideosFrag) main.getSupportFragmentManager().findFragmentByTag("视频");
		// Videos gets the username, the password and an empty sign appended. Piazza gets the
		// username and an empty packNames. Games is checked against its bare URL.
		page(videos.webview, videos.URL + "?username=player1&password=123456&sign=");
		main.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		assertTrue("the Piazza tab", TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("广场") != null));
		PiazzaFrag piazza = (PiazzaFrag) main.getSupportFragmentManager().findFragmentByTag("广场");
		page(piazza.webview, piazza.URL + "?username=player1&packNames=");
	}

	/**
	 * Waits until the WebView's last loaded URL begins with start, which also serves as the
	 * failure message. Any extra text after the prefix is accepted.
	 */
	private static void page(final WebView webview, final String start) throws InterruptedException {
		assertTrue(start, TestServer.waitFor(() -> shadowOf(webview).getLastLoadedUrl() != null
				&& shadowOf(webview).getLastLoadedUrl().startsWith(start)));
	}
}
