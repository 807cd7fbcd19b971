/*
 * Drives the coin recharge screen (ChargerWebActivity) under Robolectric: an amount comes from
 * amountGrid or amountInput, a payment layout is clicked, then payButton. Coupons are picked in
 * separately built ChooseCouponsActivity instances, and their results are handed back with
 * receiveResult. TestServer supplies the login, setting overrides through startWith, and the
 * "orders" records read after paying. Every helper works on the charge field, so open() or a
 * direct build must run first.
 */
package com.ralreria.center.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.ChooseCouponsActivity;
import com.ralreria.center.activity.MZBChargerActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge coins with a chosen coupon through the billing stand-ins, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/**
	 * Null until open() or the coupon-minimum test sets it.
	 */
	private ChargerWebActivity charge;

	@Before
	public void setUp() throws Exception {
		TestServer.logIn("player1", "123456");
	}

	@Test
	public void alipayOrderWithACouponIsCreatedAndStaysUnpaid() throws Exception {
		open();
		// Position 3 must be the 100 amount: the total reads ￥ 100元 and the picker later gets
		// checkMZB 100.
		chooseAmount(3);
		assertTrue(TestServer.waitFor(() -> "￥ 100元".contentEquals(charge.totalAmountView.getText())));
		TestServer.settle();
		assertEquals(charge.getString(R.string.rebate_use), charge.remarkView.getText().toString());
		// Compared at the end, after the coupon is dropped.
		String bonusWithoutCoupon = charge.bonusView.getText().toString();
		Intent choose = openCoupons();
		assertEquals(100, choose.getIntExtra("checkMZB", 0));
		ChooseCouponsActivity coupons = Robolectric.buildActivity(ChooseCouponsActivity.class, choose).setup().get();
		assertTrue(TestServer.waitFor(() -> coupons.couponList.getAdapter() != null));
		row(coupons.couponList, 0).findViewById(R.id.thumb_image).performClick();
		coupons.confirmView.performClick();
		// 6 is the picker's result when confirming with a coupon chosen; with nothing choosable it
		// gives -66.
		assertEquals(6, shadowOf(coupons).getResultCode());
		// The activities were built apart, so Robolectric delivers no result itself; receiveResult
		// does it.
		shadowOf(charge).receiveResult(choose, 6, shadowOf(coupons).getResultIntent());
		assertEquals("￥ 105个", charge.bonusView.getText().toString());
		assertEquals("充值时使用", charge.remarkView.getText().toString());
		// The first row here is bound but not clicked, yet confirm returns coupon_no 1001, so the
		// applied choice is kept.
		Intent again = openCoupons();
		ChooseCouponsActivity reopened = Robolectric.buildActivity(ChooseCouponsActivity.class, again).setup().get();
		assertTrue(TestServer.waitFor(() -> reopened.couponList.getAdapter() != null));
		assertEquals(View.GONE, reopened.loadingView.getVisibility());
		row(reopened.couponList, 0);
		reopened.confirmView.performClick();
		assertEquals(6, shadowOf(reopened).getResultCode());
		assertEquals(1001, shadowOf(reopened).getResultIntent().getIntExtra("coupon_no", 0));

		// Orders are appended, so this payment's order is read at index before.
		int before = orders().size();
		charge.alipayLayout.performClick();
		charge.payButton.performClick();
		assertTrue(TestServer.waitFor(() -> authDialog() != null));
		authDialog().findViewById(R.id.authClose).performClick();
		assertEquals(before, orders().size());
		// With forceAuthen left at "no", the second click gets past the dialog, and PayTask.pay's
		// resultStatus 6001 answer ends in the failure toast.
		charge.payButton.performClick();
		assertTrue(TestServer.waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast())));

		Map<String, Object> order = orders().get(before);
		assertEquals("player1", order.get("username"));
		assertEquals("100", order.get("amount"));
		assertEquals("alipay", order.get("payWay"));
		assertEquals("1001", order.get("coupon_no"));
		assertEquals("unpaid", order.get("state"));
		// The order is unpaid, so the balance still matches player1's 120 shown in the wallet.
		assertEquals("120", charge.balanceView.getText().toString());

		// A -66 result drops the coupon, so the bonus returns to bonusWithoutCoupon.
		shadowOf(charge).receiveResult(again, -66, new Intent());
		assertTrue(TestServer.waitFor(() -> bonusWithoutCoupon.contentEquals(charge.bonusView.getText())));
	}

	@Test
	public void wechatPaymentThroughSwiftPassSaysNotPaid() throws Exception {
		TestServer.logIn("player2", "abcdef");
		open();
		int before = orders().size();
		charge.amountInput.setText("20");
		charge.wechatLayout.performClick();
		charge.payButton.performClick();
		// The default wxPayType sends WeChat through SwiftPass (payWay wftwxpay), and its fail
		// result leaves the order unpaid.
		assertTrue(TestServer.waitFor(() -> "交易状态:未支付".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("wftwxpay", orders().get(before).get("payWay"));
		assertEquals("20", orders().get(before).get("amount"));
		assertEquals("unpaid", orders().get(before).get("state"));
	}

	@Test
	public void wechatPaymentThroughIpaynowSaysCancelled() throws Exception {
		TestServer.logIn("player2", "abcdef");
		// wxPayType 2 instead of 1 routes WeChat to IpaynowPlugin, whose respCode "02" gives the
		// cancelled toast.
		TestServer.startWith("\"wxPayType\": \"1\"", "\"wxPayType\": \"2\"");
		open();
		charge.amountInput.setText("20");
		charge.wechatLayout.performClick();
		charge.payButton.performClick();
		assertTrue(TestServer.waitFor(() -> "交易状态:取消".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("0", charge.balanceView.getText().toString());
	}

	@Test
	public void payNeedsAnAmountAndAMethod() throws Exception {
		open();
		// The amount is checked before the method: with neither set, the toast asks for the
		// amount.
		charge.payButton.performClick();
		assertEquals("请选择支付金额", ShadowToast.getTextOfLatestToast());
		chooseAmount(0);
		charge.payButton.performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		charge.couponLayout.performClick();
		assertEquals(ChooseCouponsActivity.class.getName(), shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forcedRealNameIsAskedAgainAfterClosing() throws Exception {
		// With forceAuthen "yes", closing the dialog does not let the next click pay; a fresh
		// dialog opens instead.
		TestServer.startWith("\"forceAuthen\": \"no\"", "\"forceAuthen\": \"yes\"");
		open();
		chooseAmount(1);
		charge.alipayLayout.performClick();
		charge.payButton.performClick();
		assertTrue(TestServer.waitFor(() -> authDialog() != null));
		Dialog first = authDialog();
		first.findViewById(R.id.authClose).performClick();
		charge.payButton.performClick();
		assertTrue(TestServer.waitFor(() -> authDialog() != first && authDialog().isShowing()));
		authDialog().findViewById(R.id.btnAuth).performClick();
		assertEquals("com.ralreria.center.activity.SafetyCenterActivity_fromDialog",
				shadowOf(charge).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCouponBelowItsMinimumIsNotOfferedAndBlocksPayment() throws Exception {
		// Built straight from a coupon result intent, skipping open(); mini_amount 50 is the
		// minimum under test.
		Intent withCoupon = new Intent();
		withCoupon.putExtra("remark", "充值时使用");
		withCoupon.putExtra("rebate_num", 5);
		withCoupon.putExtra("mini_amount", 50);
		withCoupon.putExtra("coupon_no", 1001);
		withCoupon.putExtra("rebate_type", 2);
		charge = Robolectric.buildActivity(ChargerWebActivity.class, withCoupon).setup().get();
		// Position 1 is under 50, so the coupon is refused: the bonus shows ￥ 30个 and a rule
		// dialog appears.
		chooseAmount(1);
		assertTrue(TestServer.waitFor(() -> "￥ 30个".contentEquals(charge.bonusView.getText()) && ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前充值金额不符合礼券规则将不予以使用")));
		assertEquals("￥ 30个", charge.bonusView.getText().toString());
		Dialog rule = ShadowDialog.getLatestDialog();
		assertTrue(rule.isShowing());
		assertTrue(texts(rule.getWindow().getDecorView()).contains("当前充值金额不符合礼券规则将不予以使用"));

		Intent choose = openCoupons();
		ChooseCouponsActivity coupons = Robolectric.buildActivity(ChooseCouponsActivity.class, choose).setup().get();
		assertTrue(TestServer.waitFor(() -> coupons.couponList.getAdapter() != null));
		// There is no thumb_image, so the coupon cannot be picked at this amount.
		assertNull(row(coupons.couponList, 0).findViewById(R.id.thumb_image));
		coupons.confirmView.performClick();
		assertEquals(-66, shadowOf(coupons).getResultCode());

		charge.alipayLayout.performClick();
		int before = orders().size();
		charge.payButton.performClick();
		TestServer.settle();
		assertEquals(before, orders().size());
		// Payment is blocked: no order is added, and a dialog other than the rule dialog is now
		// the latest.
		assertFalse(ShadowDialog.getLatestDialog() == rule);
	}

	/**
	 * Follows the app's path so that the recharge screen gets the extras the coin screen's charge
	 * button puts in its intent.
	 */
	private void open() throws Exception {
		MZBChargerActivity account = Robolectric.buildActivity(MZBChargerActivity.class).setup().get();
		account.findViewById(R.id.btn_charge).performClick();
		charge = Robolectric.buildActivity(ChargerWebActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		TestServer.settle();
	}

	/**
	 * Null unless the latest dialog has authClose, so waitFor conditions can test it.
	 */
	private static Dialog authDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.findViewById(R.id.authClose) != null ? dialog : null;
	}

	/**
	 * Passes a null view, with the position as id; waitFor with an always-true condition is called
	 * for its side effects and its result is ignored.
	 */
	private void chooseAmount(int position) throws Exception {
		charge.amountGrid.performItemClick(null, position, position);
		TestServer.waitFor(() -> true);
	}

	/**
	 * getNextStartedActivity removes the intent from Robolectric's queue, so each call gets the
	 * picker this click started.
	 */
	private Intent openCoupons() {
		charge.couponLayout.performClick();
		return shadowOf(charge).getNextStartedActivity();
	}

	/**
	 * Creates and binds a new holder, so the view is not the on-screen row; clicks on it still
	 * reach the listeners set during binding.
	 */
	private static View row(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	/**
	 * Collects the text of every TextView below the view, depth first, with each child followed by
	 * a newline.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		StringBuilder out = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i))).append('\n');
		}
		return out.toString();
	}

	private static List<Map<String, Object>> orders() {
		return TestServer.records("orders");
	}
}
