/*
 * Follows a game top-up from ChoiceGameActivity into ChoiceRegionActivity. setUp picks the first
 * of two games and waits for three amount choices and a 9.0 discount on the Alipay label.
 * chooseRole picks the first role from a popup. The order tests press pay and read the server's
 * orders table through orders(). A new order is found at the index equal to the count taken before
 * paying. Neither payment completes, so each order stays unpaid.
 */
package com.ralreria.center.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.ChoiceGameActivity;
import com.ralreria.center.activity.ChoiceRegionActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Game top-up from ChoiceGameActivity to ChoiceRegionActivity; payment stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GameTopUpTest {

	private ChoiceRegionActivity topUp;

	@Before
	public void setUp() throws Exception {
		// Logs in with logIn, not the logInFresh used by the user tests.
		TestServer.logIn("player1", "123456");
		ChoiceGameActivity games = Robolectric.buildActivity(ChoiceGameActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> games.gameList.getAdapter().getCount() == 2));
		games.gameList.performItemClick(null, 0, 0);
		Intent region = shadowOf(games).getNextStartedActivity();
		assertEquals(ChoiceRegionActivity.class.getName(), region.getComponent().getClassName());
		topUp = Robolectric.buildActivity(ChoiceRegionActivity.class, region).setup().get();
		assertTrue(TestServer.waitFor(() -> topUp.amountGrid.getAdapter().getCount() == 3));
		assertTrue(TestServer.waitFor(() -> topUp.alipayRadio.getText().toString().equals("支付宝(9.0折)")));
	}

	@Test
	public void alipayTopUpForARoleWithDiscountIsOrderedAndStaysUnpaid() throws Exception {
		chooseRole();
		assertEquals("远征者", topUp.regionDetailView.getText().toString());
		assertTrue(topUp.regionNameView.getText().toString().endsWith("一区 星辰"));
		// Amount item 1 is 30, and with the 9.0 discount the amount to pay is 30 × 0.9 = 27.00.
		topUp.amountGrid.performItemClick(null, 1, 1);
		assertTrue(TestServer.waitFor(() -> topUp.payAmountView.getText().toString().equals("实付金额：27.00元")));
		assertEquals("充值金额：30元 钻石", topUp.totalView.getText().toString());

		int before = orders().size();
		topUp.alipayRadio.setChecked(true);
		topUp.payButton.performClick();
		// The Alipay attempt ends in the failure toast. An order for player1, amount 30 and game 1
		// is still recorded as unpaid, and the page stays open.
		assertTrue(TestServer.waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast())));
		Map<String, Object> order = orders().get(before);
		assertEquals("player1", order.get("username"));
		assertEquals("30", order.get("amount"));
		assertEquals("1", order.get("game_id"));
		assertEquals("unpaid", order.get("state"));
		assertFalse(topUp.isFinishing());
	}

	@Test
	public void payNeedsARoleAndAnAmount() throws Exception {
		// Pay checks the role first and the amount second. An amount typed as 99999999999 gets the
		// same amount toast as having no amount at all.
		topUp.payButton.performClick();
		assertEquals("请选择区服信息", ShadowToast.getTextOfLatestToast());
		chooseRole();
		topUp.payButton.performClick();
		assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
		topUp.amountInput.setText("99999999999");
		topUp.payButton.performClick();
		assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coinsBelowThePriceDisableCoinPayment() throws Exception {
		chooseRole();
		topUp.amountGrid.performItemClick(null, 0, 0);
		assertTrue(TestServer.waitFor(() -> topUp.payAmountView.getText().toString().equals("实付金额：9.00元")));
		assertTrue(topUp.coinRadio.isEnabled());
		topUp.coinRadio.setChecked(true);
		// Typing 200 in place of the chosen amount disables the coin option and marks its balance
		// as insufficient. Pay then asks for a payment method and, after settle, no order has been
		// added.
		topUp.amountInput.setText("200");
		assertTrue(TestServer.waitFor(() -> !topUp.coinRadio.isEnabled()));
		assertEquals("平台币(余额不足)", topUp.coinRadio.getText().toString());
		int before = orders().size();
		topUp.payButton.performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		TestServer.settle();
		assertEquals(before, orders().size());
	}

	@Test
	public void wechatTopUpSaysNotPaid() throws Exception {
		chooseRole();
		topUp.amountGrid.performItemClick(null, 2, 2);
		assertTrue(TestServer.waitFor(() -> topUp.payAmountView.getText().toString().equals("实付金额：45.00元")));
		int before = orders().size();
		topUp.wechatRadio.setChecked(true);
		topUp.payButton.performClick();
		assertTrue(TestServer.waitFor(() -> "交易状态:未支付".equals(ShadowToast.getTextOfLatestToast())));
		// A WeChat payment is recorded with payWay wftwxpay and stays unpaid.
		assertEquals("wftwxpay", orders().get(before).get("payWay"));
		assertEquals("unpaid", orders().get(before).get("state"));
	}

	private void chooseRole() throws Exception {
		// The click is repeated inside the wait until a popup exists, because the role list
		// arrives asynchronously. Picking a role must then close the popup.
		assertTrue(TestServer.waitFor(() -> {
			topUp.regionLayout.performClick();
			return shadowOf(topUp.getApplication()).getLatestPopupWindow() != null;
		}));
		PopupWindow popup = shadowOf(topUp.getApplication()).getLatestPopupWindow();
		ListView roles = (ListView) popup.getContentView().findViewById(R.id.region_list);
		roles.performItemClick(null, 0, 0);
		assertFalse(popup.isShowing());
	}

	/**
	 * Each row is a map of the server's order columns, in the order the server recorded them.
	 */
	private static List<Map<String, Object>> orders() {
		return TestServer.records("orders");
	}
}
