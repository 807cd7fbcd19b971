/*
 * Drives the Piazza tab's JavaScript bridge. open clicks tab child 2, polls until the fragment
 * tagged "广场" exists and takes its WebView's "ContactJS" object. The tests call that object as the
 * page would and check the activities started, the dialog, the clipboard and the reloaded URL. A
 * signed-in user gets details, forum, gift dialog and copy. A guest gets the login screen and,
 * once logged in, a reload with the user in the query.
 */
package com.ralreria.center.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.CircleOfFriendsActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.activity.NewH5DetailsPageActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.fragment.PiazzaFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Piazza tab page calls its ContactJS bridge to check the login, open a post and the forum, show and copy a gift code. */
@RunWith(RobolectricTestRunner.class)
public class PiazzaBridgeTest {

	private MainActivity main;
	private PiazzaFrag piazza;
	private PiazzaFrag.Contact page;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
		// Static state persists across tests, so it is cleared here.
		MzApplication.installedGames.clear();
	}

	private void open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
		assertTrue(TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("广场") != null));
		piazza = (PiazzaFrag) main.getSupportFragmentManager().findFragmentByTag("广场");
		page = (PiazzaFrag.Contact) shadowOf(piazza.webview).getJavascriptInterface("ContactJS");
	}

	/**
	 * Removes started intents until one targets screen, and returns it or null once none are left.
	 * Intents skipped on the way cannot be found again.
	 */
	private Intent started(Class<?> screen) {
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
		}
		return null;
	}

	@Test
	public void pageOfAUserOpensAPostAndTheForumAndCopiesAGiftCode() throws Exception {
		TestServer.logIn("player1", "123456");
		open();
		assertTrue(page.isLogin());
		assertEquals("player1", page.getUserName());
		// For a signed-in user the text handed to the page contains the user name; for a guest it
		// is empty.
		assertTrue(page.pullToJsUserMsg(), page.pullToJsUserMsg().contains("player1"));

		String base = System.getProperty("server.url");
		// A post URL in the newMobile path is intercepted and opened in the webApp path instead.
		// For example, base/newMobile/app/post/1 opens base/webApp/app/post/1.
		assertTrue(shadowOf(piazza.webview).getWebViewClient().shouldOverrideUrlLoading(piazza.webview, base + "/newMobile/app/post/1"));
		assertEquals(base + "/webApp/app/post/1", started(NewH5DetailsPageActivity.class).getStringExtra("URL"));

		page.turnToGameCircle();
		assertNotNull(started(CircleOfFriendsActivity.class));

		// The dialog shows the code it is given. copy then puts that same code on the clipboard
		// and confirms with a toast.
		page.GetGiftDialog("XJYZ-0001");
		assertEquals("XJYZ-0001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_activation_code)).getText().toString());
		page.copy("XJYZ-0001");
		assertEquals("XJYZ-0001", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("激活码已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageOfAGuestAsksForLoginAndReloadsWithTheUser() throws Exception {
		open();
		assertFalse(page.isLogin());
		assertEquals("", page.pullToJsUserMsg());

		page.turnToAppLogin();
		assertNotNull(started(LoginActivity.class));
		// The user logs in after the bridge already exists, and isLogin at once answers true; the
		// bridge therefore reads the current login state.
		TestServer.logIn("player1", "123456");
		assertTrue(page.isLogin());
		page.reFrash();
		// The reload adds the user name and an empty packNames to the page URL, giving
		// URL?username=player1&packNames=.
		assertTrue(TestServer.waitFor(() -> (piazza.URL + "?username=player1&packNames=")
				.equals(shadowOf(piazza.webview).getLastLoadedUrl())));
	}
}
