/*
 * Tests the native gift screen, opened either from an ad with a contUrl for the gift detail answer
 * or from a list with an AppGift already in the intent. Setup starts the server and clears the
 * database helper and flagS. open waits until the name is filled, and claim taps the button and
 * waits for a new dialog holding an activation code. The tests cover the shown fields, claiming
 * and copying a code, and getting the same code on a second claim. They also cover a screen opened
 * from a list not claiming again, the login redirect, and the gold-gift refusal.
 */
package com.ralreria.center.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.model.AppGift;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A gift's page opened from a gift ad: contents, claim a code, copy it. */
@RunWith(RobolectricTestRunner.class)
public class GiftPageTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	private static GiftActivity open(String giftId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.application, GiftActivity.class);
		intent.putExtra("isFirstAd", false);
		intent.putExtra("contUrl", "/api2/gift/detail?giftId=" + giftId);
		final GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
		assertTrue(TestServer.waitFor(() -> activity.nameText.getText().length() > 0));
		return activity;
	}

	private static String claim(GiftActivity activity) throws Exception {
		// The latest dialog is remembered first, so the wait ends only on a dialog shown by this
		// claim; a dialog left by an earlier claim would otherwise pass at once.
		final Dialog before = ShadowDialog.getLatestDialog();
		activity.getGiftButton.performClick();
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_activation_code) != null));
		// Returns the code as displayed, so callers can compare codes between claims.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_activation_code)).getText().toString();
	}

	@Test
	public void loggedInUserSeesTheGiftClaimsACodeAndCopiesIt() throws Exception {
		TestServer.logIn("player1", "123456");
		GiftActivity activity = open("1");

		assertEquals("星际远征新手礼包", activity.nameText.getText().toString());
		assertEquals("免金币，", activity.priceText.getText().toString());
		assertEquals("截止日期： 2030-12-31", activity.deadlineText.getText().toString());
		TextView contents = (TextView) activity.findViewById(R.id.tv_act_giftcont);
		// The gift's contents are shown one item per line, joined by a newline.
		assertEquals("金币x1000\n加速卡x2", contents.getText().toString());

		String code = claim(activity);
		assertTrue(code, code.startsWith("XJYZ-"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_copy_code).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clipboard.getText().toString());
		assertEquals("激活码已复制到剪贴板", ShadowToast.getTextOfLatestToast());

		// Opening the page again and claiming once more must give the same code, so a repeated
		// claim shows the stored code rather than a new one.
		assertEquals(code, claim(open("1")));
	}

	@Test
	public void giftOpenedFromAListWhenAlreadyClaimedIsNotClaimedAgain() throws Exception {
		TestServer.logIn("player1", "123456");
		// The code is claimed straight through the server first, so the gift is already taken when
		// the screen opens.
		assertTrue(new String(TestServer.get("/platform/api2/gift/findCode?id=1&username=player1"), "UTF-8").contains("XJYZ-"));
		JSONObject gift = new JSONObject(new String(TestServer.get("/platform/api2/gift/detail?giftId=1"), "UTF-8")).getJSONObject("rows");
		Intent intent = new Intent(RuntimeEnvironment.application, GiftActivity.class);
		// The gift arrives as an AppGift under APP_GIFT_KEY, built from the detail rows, so this
		// screen gets no contUrl.
		intent.putExtra(GiftActivity.APP_GIFT_KEY, new AppGift(gift));
		GiftActivity activity = Robolectric.buildActivity(GiftActivity.class, intent).setup().get();
		assertEquals("星际远征新手礼包", activity.nameText.getText().toString());
		// settle runs before and after the tap so pending server work finishes; the test then
		// requires that neither a new dialog nor another screen appears.
		TestServer.settle();
		Dialog before = ShadowDialog.getLatestDialog();

		activity.getGiftButton.performClick();
		TestServer.settle();
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void claimingWithoutLoginOpensTheLoginScreen() throws Exception {
		GiftActivity activity = open("1");
		// No login was done, so the tap must start LoginActivity; the next started activity is
		// read right away, without waiting.
		activity.getGiftButton.performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void goldGiftNeedsABoundPhoneAndEnoughGold() throws Exception {
		TestServer.logIn("player2", "abcdef");
		GiftActivity activity = open("2");
		assertEquals("100金币，", activity.priceText.getText().toString());

		activity.getGiftButton.performClick();
		// The refusal appears only as a toast; no other screen is started.
		assertEquals("未绑定手机或金币不足", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
