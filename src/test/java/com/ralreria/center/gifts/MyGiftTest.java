/*
 * Runs Robolectric tests of the gift-code screens against TestServer. In each test player1 claims
 * a code over HTTP, or player2 claims none. Then MyGiftActivity or UserGiftActivity is built, and
 * its RecyclerView is measured and laid out by hand until rows appear. The first row's title,
 * subtitle and code line are checked. A tap must put the code on the clipboard and show a toast. A
 * user without codes must see a single row holding an image.
 */
package com.ralreria.center.gifts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.MyGiftActivity;
import com.ralreria.center.activity.UserGiftActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My gift codes (MyGiftActivity from the Me tab; UserGiftActivity started by an intent naming it). */
@RunWith(RobolectricTestRunner.class)
public class MyGiftTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Nulls the static DatabaseHelper.instance before any activity is built, so the screen
		// does not start from an instance set earlier.
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	/**
	 * Asks the findCode endpoint for gift 1 as player1, then replaces the whole body with the
	 * first giftcode value. The (?s) flag lets .* cross line breaks. If the body has no giftcode
	 * field, replaceAll returns it unchanged, and the later label comparison fails instead.
	 */
	private static String claimGiftOne() throws Exception {
		String body = new String(TestServer.get("/platform/api2/gift/findCode?id=1&username=player1"), "UTF-8");
		return body.replaceAll("(?s).*\"giftcode\":\"([^\"]+)\".*", "$1");
	}

	/**
	 * A RecyclerView creates child views only during layout. Measuring it with EXACTLY 480x800 and
	 * laying it out at those bounds gives it room for rows. The list is returned so the call can
	 * sit inside a waitFor condition.
	 */
	static RecyclerView laidOut(RecyclerView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static View firstRow(final RecyclerView list) throws Exception {
		// Each check of the condition lays the list out again, so rows bound after the server
		// answers are picked up. Requiring order_date_text separates a code row from a row without
		// that view.
		assertTrue(TestServer.waitFor(() -> laidOut(list).getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.order_date_text) != null));
		return list.getChildAt(0);
	}

	@Test
	public void claimedCodeIsListedAndCopiedOnTap() throws Exception {
		TestServer.logIn("player1", "123456");
		String code = claimGiftOne();
		MyGiftActivity activity = Robolectric.buildActivity(MyGiftActivity.class).setup().get();

		View row = firstRow(activity.recyclerView);
		assertEquals("星际远征", ((TextView) row.findViewById(R.id.order_title)).getText().toString());
		assertEquals("星际远征新手礼包", ((TextView) row.findViewById(R.id.order_subtitle)).getText().toString());
		// The label keeps its four spaces: for a code ABC the row must read exactly "卡    密：ABC".
		assertEquals("卡    密：" + code, ((TextView) row.findViewById(R.id.order_date_text)).getText().toString());
		row.performClick();
		// The clipboard change is awaited rather than checked at once. String.valueOf turns a null
		// clip into "null", so the comparison fails instead of throwing.
		assertTrue(TestServer.waitFor(() -> code.equals(String.valueOf(
				((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText()))));
		assertEquals("激活码已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userWithoutCodesSeesTheEmptyPicture() throws Exception {
		TestServer.logIn("player2", "abcdef");
		final MyGiftActivity activity = Robolectric.buildActivity(MyGiftActivity.class).setup().get();

		// One child that holds R.id.image is taken as the empty picture shown to a user with no
		// codes.
		assertTrue(TestServer.waitFor(() -> laidOut(activity.recyclerView).getChildCount() == 1
				&& activity.recyclerView.getChildAt(0).findViewById(R.id.image) != null));
	}

	@Test
	public void olderGiftScreenListsTheSameCodes() throws Exception {
		TestServer.logIn("player1", "123456");
		String code = claimGiftOne();
		UserGiftActivity activity = Robolectric.buildActivity(UserGiftActivity.class).setup().get();

		// The list is found by its view id, and assertNotNull fails early if the layout lacks it.
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.uo_gameList_recycleview);
		assertNotNull(list);
		assertEquals("卡    密：" + code, ((TextView) firstRow(list).findViewById(R.id.order_date_text)).getText().toString());
	}
}
