/*
 * Tests GiftCertificateActivity, whose three tabs show coupon counts by state: 2 unused, 1 expired
 * and 0 used after setUp. Codes are redeemed through a dialog fragment tagged "dialog"; redeem
 * opens it and submit fills and sends it. A coupon is used through its list row's option button: a
 * direct coupon adds coins, which the test confirms in MyWalletActivity, while a recharge coupon
 * opens ChargerWebActivity with its terms. The last test recreates the activity while the dialog
 * is open, and checks that the redeemed coupon is counted by the new instance.
 */
package com.ralreria.center.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.GiftCertificateActivity;
import com.ralreria.center.activity.MyWalletActivity;
import com.ralreria.center.model.CouponDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Coupons by state, redeem a code, use one (GiftCertificateActivity and its three tabs). */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

	private GiftCertificateActivity coupons;

	@Before
	public void setUp() throws Exception {
		TestServer.logInFresh("player1", "123456");
		coupons = Robolectric.buildActivity(GiftCertificateActivity.class).setup().get();
		// All three tab labels are filled asynchronously, so every test starts only once the
		// counts read 2, 1 and 0.
		assertTrue(TestServer.waitFor(() -> coupons.notUsedTab.getText().toString().equals("未使用 (2)")));
		assertTrue(TestServer.waitFor(() -> coupons.outOfDateTab.getText().toString().equals("已过期 (1)")));
		assertTrue(TestServer.waitFor(() -> coupons.alreadyUsedTab.getText().toString().equals("已使用 (0)")));
	}

	@Test
	public void redeemedCodeAddsACouponThatIsUsedForCoins() throws Exception {
		redeem("WELCOME10");
		assertTrue(TestServer.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(TestServer.waitFor(() -> coupons.notUsedTab.getText().toString().equals("未使用 (3)")));

		// Picks the last unused coupon whose useRule is 1. Using it shows the coins toast, brings
		// the unused count back to 2, and the wallet then reads 130.
		ListAdapter unused = ((ListView) coupons.findViewById(R.id.lv_notused)).getAdapter();
		int direct = -1;
		for (int i = 0; i < unused.getCount(); i++) {
			if (((CouponDetailBean) unused.getItem(i)).getUseRule() == 1) direct = i;
		}
		unused.getView(direct, null, null).findViewById(R.id.option_button).performClick();
		assertTrue(TestServer.waitFor(() -> "拇指币获取成功，请查看您的账户".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("未使用 (2)", coupons.notUsedTab.getText().toString());

		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> "130".equals(wallet.accountText.getText().toString())));
	}

	@Test
	public void unknownEmptyAndRepeatedCodesAreRefused() throws Exception {
		// An empty code is refused on the spot, without a server round trip. An unknown code is
		// refused by the server. SAVE5 works once and is refused the second time, so the unused
		// count ends at 3.
		redeem("");
		assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());
		redeem("NOPE");
		assertTrue(TestServer.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast())));
		redeem("SAVE5");
		assertTrue(TestServer.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast())));
		redeem("SAVE5");
		assertTrue(TestServer.waitFor(() -> "该兑换码已使用".equals(ShadowToast.getTextOfLatestToast())));
		TestServer.settle();
		assertEquals("未使用 (3)", coupons.notUsedTab.getText().toString());
	}

	@Test
	public void aRechargeCouponOpensTheChargePageWithItsTerms() throws Exception {
		ListAdapter unused = ((ListView) coupons.findViewById(R.id.lv_notused)).getAdapter();
		// The first unused coupon opens the charge page, passing coupon_no 1001, mini_amount 50
		// and its remark as extras.
		unused.getView(0, null, null).findViewById(R.id.option_button).performClick();

		Intent charge = shadowOf(coupons).getNextStartedActivity();
		assertEquals(ChargerWebActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals(1001, charge.getIntExtra("coupon_no", 0));
		assertEquals(50, charge.getIntExtra("mini_amount", 0));
		assertEquals("充值时使用", charge.getStringExtra("remark"));
	}

	@Test
	public void aCodeRedeemedAfterTheScreenTurnedIsCounted() throws Exception {
		// The dialog is opened and then the activity is recreated, so submit has to find the
		// restored dialog fragment on the new instance. The coupons field is reassigned so the
		// count is read from that instance.
		ActivityController<GiftCertificateActivity> controller = Robolectric.buildActivity(GiftCertificateActivity.class).setup();
		controller.get().exchangeButton.performClick();
		coupons = controller.recreate().get();
		submit("WELCOME10");
		assertTrue(TestServer.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast())
				&& coupons.notUsedTab.getText().toString().equals("未使用 (3)")));
	}

	/**
	 * Opens the redeem dialog on the current coupons instance, then fills and sends it.
	 */
	private void redeem(String code) throws Exception {
		coupons.exchangeButton.performClick();
		submit(code);
	}

	private void submit(String code) throws Exception {
		// The result is ignored here: this always-true wait runs before the dialog fragment is
		// looked up by its tag, and again after the submit click.
		TestServer.waitFor(() -> true);
		DialogFragment dialog = (DialogFragment) coupons.getSupportFragmentManager().findFragmentByTag("dialog");
		((EditText) dialog.getDialog().findViewById(R.id.et_coupon_dialog_code)).setText(code);
		((TextView) dialog.getDialog().findViewById(R.id.btn_coupon_dialog_submit)).performClick();
		TestServer.waitFor(() -> true);
	}
}
