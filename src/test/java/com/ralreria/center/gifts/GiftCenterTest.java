/*
 * Tests the gift centre web screen by calling its JsBridge directly, the Java object the page
 * reaches as ContactJS. Setup starts the server and clears the database helper and flagS; open
 * builds the screen on the server's /webApp/gift2 address and keeps the bridge. A logged-in player
 * claims a free gift, copies the code and opens my gifts. Without login, a claim opens login, and
 * a second player is refused gold gifts with toasts. One test checks that a picture failure
 * between two page loads leaves the error layout hidden.
 */
package com.ralreria.center.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GiftCenterActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.MyGiftActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gift centre page (opened from the Piazza page's webApp/gift2 link) and its ContactJS bridge. */
@RunWith(RobolectricTestRunner.class)
public class GiftCenterTest {

	private GiftCenterActivity activity;
	/**
	 * Taken from the shadow WebView after setup, so this is the same bridge instance the page
	 * would call.
	 */
	private GiftCenterActivity.JsBridge page;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.application, GiftCenterActivity.class);
		// The base address comes from the server.url system property rather than from
		// TestServer.start's return value.
		intent.putExtra("URL", System.getProperty("server.url") + "/webApp/gift2");
		activity = Robolectric.buildActivity(GiftCenterActivity.class, intent).setup().get();
		page = (GiftCenterActivity.JsBridge) shadowOf(activity.webView).getJavascriptInterface("ContactJS");
	}

	@Test
	public void pageClaimsAFreeGiftAndCopiesTheCode() throws Exception {
		TestServer.logIn("player1", "123456");
		open();
		// The bridge's status is polled until it reads beginCollectData; only then are the login
		// answers checked.
		assertTrue(TestServer.waitFor(() -> "beginCollectData".equals(page.getRecongitionStatus())));
		assertTrue(page.isLogin());
		assertEquals("player1", page.getUserName());

		// For gift 1 with a gold amount of 0, the claim returns true and a dialog holding an
		// activation code follows, so the test waits for that view.
		assertTrue(page.isGetGift("1", "0", 0));
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_activation_code) != null));
		String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_activation_code)).getText().toString();
		// Codes for this gift start with XJYZ-; copy must then put the exact string on the
		// clipboard and show the copied toast.
		assertTrue(code, code.startsWith("XJYZ-"));

		page.copy(code);
		assertEquals(code, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("激活码已复制到剪贴板", ShadowToast.getTextOfLatestToast());

		page.turnToGift();
		assertEquals(MyGiftActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPictureThatFailsOnALoadedPageLeavesTheNextPageShown() throws Exception {
		open();
		// A picture fails after one page load and before the next. The error layout must stay
		// GONE, so a late failure does not hide the page shown next.
		TestServer.pictureFailsBetweenTwoPages(activity.webView, System.getProperty("server.url") + "/webApp/gift2");
		assertEquals(View.GONE, activity.errorLayout.getVisibility());
	}

	@Test
	public void pageClaimWithoutLoginOpensLogin() throws Exception {
		open();
		assertFalse(page.isLogin());

		// Without login, the claim returns false and starts LoginActivity instead of showing a
		// dialog.
		assertFalse(page.isGetGift("1", "0", 0));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void goldGiftIsRefusedWithoutBoundPhoneOrGold() throws Exception {
		TestServer.logIn("player2", "abcdef");
		open();

		// The same gift and gold amount with "12" and then "2" as the second argument give two
		// different refusal toasts, so the bridge chooses the message by that argument.
		assertFalse(page.isGetGift("2", "12", 100));
		assertEquals("未绑定手机或者金币不足", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isGetGift("2", "2", 100));
		assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
	}
}
