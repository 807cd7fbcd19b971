/*
 * Runs MainActivity under Robolectric against TestServer while Host switches the connection, and
 * checks what the tab fragments show and load. Each test starts the server and sets the network
 * state before the activity is built. It then finds a fragment by its tag or through
 * MzApplication.currentFragment, and polls the WebView shadow with TestServer.waitFor until the
 * expected URL is the last one loaded.
 */
package com.ralreria.center.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.fragment.GamesFrag;
import com.ralreria.center.fragment.PiazzaFrag;
import com.ralreria.center.fragment.VideosFrag;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The connection drops and returns while a tab shows; the tab is told and (re)loads its page. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	@Test
	public void lostThenBackTellsTheCurrentTabWhichReloadsItsPage() throws Exception {
		TestServer.start();
		Host.network(true, false);
		// MzApplication.downloadCount is static, so it is zeroed here rather than keeping a value
		// from an earlier test in the same JVM.
		MzApplication.downloadCount = 0;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final GamesFrag games = (GamesFrag) main.getSupportFragmentManager().findFragmentByTag("游戏");
		// The page URL is copied into a final local so that the polling lambdas can capture it.
		final String page = games.URL;
		assertTrue("the Games page", TestServer.waitFor(() -> page.equals(shadowOf(games.webview).getLastLoadedUrl())));

		// Going offline must show the disconnect toast and leave the loading animation hidden.
		Host.network(false, true);
		assertEquals("网络已断开,请重新连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, games.lv_loading_anim.getVisibility());
		// The failing URL carries a fragment so that it differs from the page URL. This lets the
		// checks after reconnection tell the reload of the failed URL apart from the later load of
		// the bare page.
		String failing = page + "#list";
		// The error is reported to the WebViewClient as the page would see it. -2 is
		// WebViewClient.ERROR_HOST_LOOKUP.
		shadowOf(games.webview).getWebViewClient().onReceivedError(games.webview, -2, "offline", failing);

		Host.network(true, true);
		assertEquals("网络已经重连", ShadowToast.getTextOfLatestToast());
		// Right after reconnecting, the last loaded URL is the one that failed. The bare page only
		// follows later, so it is polled for.
		assertEquals(failing, shadowOf(games.webview).getLastLoadedUrl());
		assertTrue("the page loaded again", TestServer.waitFor(() -> page.equals(shadowOf(games.webview).getLastLoadedUrl())));
	}

	@Test
	public void aPictureThatFailsOnALoadedTabPageLeavesTheNextPageShown() throws Exception {
		TestServer.start();
		Host.network(true, false);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GamesFrag games = (GamesFrag) main.getSupportFragmentManager().findFragmentByTag("游戏");
		TestServer.pictureFailsBetweenTwoPages(games.webview, games.URL);
		assertEquals(View.GONE, games.online_error_btn_retry.getVisibility());

		// Tab child 2 holds the fragment tagged "广场". That fragment is attached asynchronously, so
		// the test polls for it before casting.
		main.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		assertTrue(TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("广场") != null));
		PiazzaFrag piazza = (PiazzaFrag) main.getSupportFragmentManager().findFragmentByTag("广场");
		TestServer.pictureFailsBetweenTwoPages(piazza.webview, piazza.URL);
		assertEquals(View.GONE, piazza.online_error_btn_retry.getVisibility());
	}

	@Test
	public void theVideosTabOpenedOfflineLoadsItsPageWhenTheConnectionReturns() throws Exception {
		TestServer.start();
		// The connection is already down when the activity is created.
		Host.network(false, false);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue("the Videos tab", TestServer.waitFor(() -> MzApplication.currentFragment instanceof VideosFrag));
		final VideosFrag videos = (VideosFrag) MzApplication.currentFragment;
		// Opened offline, the Videos WebView has loaded nothing yet, so its last loaded URL is
		// null.
		assertNull(shadowOf(videos.webview).getLastLoadedUrl());

		Host.network(true, true);
		assertEquals("网络已经重连", ShadowToast.getTextOfLatestToast());
		assertTrue("the Videos page", TestServer.waitFor(() -> videos.URL.equals(shadowOf(videos.webview).getLastLoadedUrl())));
	}
}
