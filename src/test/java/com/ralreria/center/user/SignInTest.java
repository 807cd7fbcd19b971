/*
 * Tests SignInActivity's daily check-in for player1, who starts at three checked days and 300
 * gold. The first test checks in once and compares the day count, the next-reward label, the
 * checked calendar cells, the local account and the server gold. It then checks that a second
 * press the same day changes nothing. The second test records today's check-in through the API
 * before the button is pressed. The third covers the gift entry, which sets the static
 * pendingGiftTab; setUp resets that field, and the helpers read checked cells and server gold.
 */
package com.ralreria.center.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GiftCenterActivity;
import com.ralreria.center.activity.SignInActivity;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.model.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Daily check-in from SignInActivity (player1 has checked in 3 days, 300 gold). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		MzApplication.flagS = false;
		SignInActivity.pendingGiftTab = 0;
		TestServer.logInFresh("player1", "123456");
	}

	@Test
	public void checkInAddsTheFourthDaysGoldOnceADay() throws Exception {
		final SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// Before checking in: three days, a "+4" label and three checked cells out of seven.
		assertEquals("3", activity.signDaysText.getText().toString());
		assertEquals("+4", activity.addGoldText.getText().toString());
		assertEquals(3, checkedDays(activity));

		// After the success toast, days reach 4, the label reads "+6" and four cells are checked.
		// Locally, gold goes from 300 to 306 and signInToday becomes 1.
		activity.signButton.performClick();
		assertTrue(TestServer.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("4", activity.signDaysText.getText().toString());
		assertEquals("+6", activity.addGoldText.getText().toString());
		assertEquals(4, checkedDays(activity));
		UserInfo saved = new UserAccountDao(activity).getActiveAccount();
		assertEquals(306, saved.getGoldAccount());
		assertEquals(1, saved.getSignInToday());

		// A second press the same day shows the already-checked toast at once, and the server gold
		// stays 306.
		activity.signButton.performClick();
		assertEquals("已签到", ShadowToast.getTextOfLatestToast());
		assertEquals(306, serverGold());

		// Back sets RESULT_OK and finishes the activity; MineTest relies on this result to redraw
		// its tab.
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCheckInTheServerAlreadyHasTodayChangesNothing() throws Exception {
		final SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		final String[] first = new String[1];
		// After this API call the server gold is 306 while the local account keeps 300, so the
		// call itself recorded today's check-in on the server.
		ApiClient.getUserSigns("player1", EditProfileTest.answer(first));
		assertTrue(TestServer.waitFor(() -> first[0] != null));

		// The toast count is taken before the click and compared after settle. This proves the
		// press showed no toast at all, not even an error.
		int toasts = ShadowToast.shownToastCount();
		activity.signButton.performClick();
		TestServer.settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("3", activity.signDaysText.getText().toString());
		assertEquals(300, new UserAccountDao(activity).getActiveAccount().getGoldAccount());
		assertEquals(306, serverGold());
	}

	@Test
	public void theGiftEntryOpensTheGiftCentreAndMarksTheGiftTab() throws Exception {
		SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
		// The gift entry starts GiftCenterActivity, sets pendingGiftTab to 1 and sets RESULT_OK,
		// all from one click.
		activity.giftEntry.performClick();

		assertEquals(GiftCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, SignInActivity.pendingGiftTab);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	/** The calendar's cells that show the checked mark, of its seven days. */
	private static int checkedDays(SignInActivity activity) {
		// Drawables loaded from the same resource share a ConstantState even when they are
		// different instances, so each cell's icon is compared by that state. The grid must hold
		// exactly seven cells.
		Drawable.ConstantState checked = ContextCompat.getDrawable(activity, R.drawable.day_checked).getConstantState();
		ListAdapter calendar = activity.gridView.getAdapter();
		assertEquals(7, calendar.getCount());
		int days = 0;
		for (int i = 0; i < calendar.getCount(); i++) {
			View cell = calendar.getView(i, null, activity.gridView);
			if (checked.equals(((ImageView) cell.findViewById(R.id.icon)).getDrawable().getConstantState())) {
				days++;
			}
		}
		return days;
	}

	/**
	 * Reads player1's server gold from rows.goldAccount in the recharge reply. optInt gives 0 if
	 * that field is missing.
	 */
	private static int serverGold() throws Exception {
		String[] answer = new String[1];
		ApiClient.recharge("player1", EditProfileTest.answer(answer));
		assertTrue(TestServer.waitFor(() -> answer[0] != null));
		return new JSONObject(answer[0]).optJSONObject("rows").optInt("goldAccount");
	}
}
