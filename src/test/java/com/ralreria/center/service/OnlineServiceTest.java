/*
 * Tests OnlineServiceActivity with player1 logged in. Its WebView must load a customer page whose
 * query carries the account id, the level and the URL-encoded nickname. The message button must
 * open UserMsgActivity. The second test calls the WebViewClient directly. A logout URL is handled
 * by the client and leaves MzApplication.flagS false. A following activity page must then start
 * LoginActivity for a result and store that page's URL.
 */
package com.ralreria.center.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.OnlineServiceActivity;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.common.MzApplication;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The online service page, opened from the profile tab when logged in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

	/**
	 * Holds the base URL returned by TestServer.start, used to build the URLs handed to
	 * shouldOverrideUrlLoading.
	 */
	private String server;

	@Before
	public void setUp() throws Exception {
		MzApplication.flagS = false;
		TestServer.logIn("player1", "123456");
		server = TestServer.start();
	}

	@Test
	public void loadsTheServicePageForTheUserFromTheServer() throws Exception {
		OnlineServiceActivity activity = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
		final ShadowWebView web = shadowOf(activity.webView);
		assertTrue(TestServer.waitFor(() -> web.getLastLoadedUrl() != null));
		// The nickname is encoded as UTF-8 with URLEncoder, so its Chinese characters appear as
		// %XX sequences in the expected URL.
		assertEquals("http://game.example/mStandAloneWeb/html/CustomerLoad.html?accountId=1&level=2&nickName="
				+ URLEncoder.encode("小木", "UTF-8"), web.getLastLoadedUrl());

		activity.userMsgButton.performClick();
		assertEquals(UserMsgActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterLoggingOutInThePageAnActivityPageAsksToLogIn() throws Exception {
		OnlineServiceActivity activity = Robolectric.buildActivity(OnlineServiceActivity.class).setup().get();
		WebView web = activity.webView;
		// A true result from shouldOverrideUrlLoading means the client handled the URL itself
		// instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/mzact/loginOut.do"));
		assertFalse(MzApplication.flagS);

		String page = server + "/mzact/index.html?id=7";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Login is started for a result with request code 14, and the intercepted page URL is kept
		// in MzApplication.channelId.
		assertEquals(14, login.requestCode);
		assertEquals(page, MzApplication.channelId);
		// After the logout, the same message button leads to LoginActivity instead of
		// UserMsgActivity.
		activity.userMsgButton.performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
