/*
 * Exercises the wallet screens for the logged-in player. It covers MyWalletActivity's coin and
 * gold balances and the screens its two layouts open, then the coin screen's balance, charge
 * button and history link, and finally the paged coin and gold histories. Lists are read through
 * rows(), which unwraps the HeaderViewListAdapter the list views hold, and record(), which casts
 * items to TransactionRecord. TestServer provides each player's data, and waitFor is used until a
 * list reaches the expected count.
 */
package com.ralreria.center.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.GoldDetailsActivity;
import com.ralreria.center.activity.MZBChargerActivity;
import com.ralreria.center.activity.MZBDetailsActivity;
import com.ralreria.center.activity.MyGoldActivity;
import com.ralreria.center.activity.MyWalletActivity;
import com.ralreria.center.model.TransactionRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coin and gold balances and their histories, from MyWalletActivity. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Test
	public void walletShowsBalancesAndLeadsToCoinsAndGold() throws Exception {
		TestServer.logIn("player1", "123456");
		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		TestServer.settle();
		// player1 has 120 coins and 300 gold; the coin screen below shows the same 120.
		assertEquals("120", wallet.accountText.getText().toString());
		assertEquals("300", wallet.goldText.getText().toString());

		wallet.mzbLayout.performClick();
		assertEquals(MZBChargerActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		wallet.goldLayout.performClick();
		assertEquals(MyGoldActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());

		MZBChargerActivity coins = Robolectric.buildActivity(MZBChargerActivity.class).setup().get();
		assertEquals("120", ((TextView) coins.findViewById(R.id.get_mbz_yue_tv)).getText().toString());
		coins.findViewById(R.id.btn_charge).performClick();
		assertEquals(ChargerWebActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
		// The history link is the child title in the coin screen's title bar.
		coins.titleView.childTitleTv.performClick();
		Intent details = shadowOf(coins).getNextStartedActivity();
		assertEquals(MZBDetailsActivity.class.getName(), details.getComponent().getClassName());

		MZBDetailsActivity history = Robolectric.buildActivity(MZBDetailsActivity.class, details).setup().get();
		assertTrue(TestServer.waitFor(() -> rows(history.listView).getCount() > 0));
		assertEquals("充值", record(rows(history.listView), 0).getTitle());
		// player1's first page is already short, so the end-of-data toast shows at once.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyLoadsTheNextPageUntilAShortOne() throws Exception {
		TestServer.logIn("player2", "abcdef");
		MZBDetailsActivity history = Robolectric.buildActivity(MZBDetailsActivity.class).setup().get();
		// player2's first page is full at 10 rows, so no toast appears yet.
		assertTrue(TestServer.waitFor(() -> rows(history.listView).getCount() == 10));
		assertEquals(0, ShadowToast.shownToastCount());

		// Asks for the next page, which adds one row; a page under 10 rows brings the end-of-data
		// toast.
		history.onLoadRequested(history.listView, false);
		assertTrue(TestServer.waitFor(() -> rows(history.listView).getCount() == 11));
		assertEquals("2024-07-01 10:00:00", record(rows(history.listView), 10).getTime());
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// After the short page, a further request adds nothing and the list stays at 11 rows.
		history.onLoadRequested(history.listView, false);
		TestServer.settle();
		assertEquals(11, rows(history.listView).getCount());
	}

	@Test
	public void goldHistoryListsOnlyGoldRecordsSpendsAsDebits() throws Exception {
		TestServer.logIn("player1", "123456");
		GoldDetailsActivity gold = Robolectric.buildActivity(GoldDetailsActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> rows(gold.listView).getCount() > 0));
		List<String> amounts = new ArrayList<>();
		for (int i = 0; i < rows(gold.listView).getCount(); i++) {
			// A null convertView makes the adapter build a fresh row to read tvAmount from.
			View row = rows(gold.listView).getView(i, null, gold.listView);
			amounts.add(((TextView) row.findViewById(R.id.tvAmount)).getText().toString());
		}
		// The list holds just these two records, with the spend first.
		assertEquals(Arrays.asList("-100", "+10"), amounts);
	}

	private static ListAdapter rows(ListView list) {
		// The cast holds only while the list has header or footer views, which make ListView wrap
		// its adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static TransactionRecord record(ListAdapter adapter, int position) {
		return (TransactionRecord) adapter.getItem(position);
	}
}
