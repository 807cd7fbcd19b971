/*
 * Tests the real-name check, which sends a name and ID number to the server, each test starting
 * from a newly registered and logged-in account. It is reached from the security centre, and as a
 * gate that appears before recharge, before a gift code is handed out and inside the gift centre's
 * page. The gate tests open the verification form from the gate's button, return its result intent
 * to the screen that started it, and check that the gate closes and the guarded action goes ahead
 * only after a successful check. dialogWith tells the gate apart from other dialogs by a view id
 * found in its layout.
 */
package com.ralreria.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.activity.GiftCenterActivity;
import com.ralreria.center.activity.MZBChargerActivity;
import com.ralreria.center.activity.SafetyCenterActivity;
import com.ralreria.center.activity.SafetyCenterActivity2;
import com.ralreria.center.activity.SafetyCenterActivity_fromDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The real-name check with name and ID number, from the security centre and as the gate of recharge and gifts. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

	/**
	 * ID number used for every successful check; the invalid-input test uses other values.
	 */
	private static final String ID_NUMBER = "11010119900307123X";

	private String name;

	@Before
	public void setUp() throws Exception {
		name = Accounts.freshAccount();
		TestServer.logIn(name, Accounts.PASSWORD);
	}

	@Test
	public void nameAndIdNumberAreVerifiedFromTheSecurityCentre() throws Exception {
		final SafetyCenterActivity centre = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
		// The tip is loaded from the server after the screen opens, so it is polled.
		assertTrue(TestServer.waitFor(() -> "未认证".equals(centre.authItem.getTip())));
		centre.authItem.performClick();
		Intent toForm = shadowOf(centre).getNextStartedActivity();
		final SafetyCenterActivity2 form = Robolectric.buildActivity(SafetyCenterActivity2.class, toForm).setup().get();
		// The name field is editable for an unverified account, unlike the locked field player2
		// sees.
		assertTrue(form.nameItemView.editText.isFocusable());
		form.nameItemView.editText.setText("张三");
		form.idItemView.editText.setText(ID_NUMBER);
		form.submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> form.isFinishing()));
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		// Giving the centre the form's own result intent is what updates its tip.
		shadowOf(centre).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("认证成功", centre.authItem.getTip());

		final SafetyCenterActivity again = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> "已认证".equals(again.authItem.getTip())));
		// A new centre reads the verified state from the server, and tapping the item then starts
		// nothing.
		again.authItem.performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aBadNameOrIdNumberIsNotSent() throws Exception {
		SafetyCenterActivity2 form = Robolectric.buildActivity(SafetyCenterActivity2.class).setup().get();
		// Each bad input is refused on the device, so toasts are read at once and the form stays
		// open.
		form.nameItemView.editText.setText("Zhang San");
		form.idItemView.editText.setText(ID_NUMBER);
		form.submitButton.performClick();
		assertEquals("姓名不符合规范", ShadowToast.getTextOfLatestToast());
		form.nameItemView.editText.setText("张三");
		form.idItemView.editText.setText("110101199013071234");
		form.submitButton.performClick();
		assertEquals("身份证号不符合规范", ShadowToast.getTextOfLatestToast());
		form.idItemView.editText.setText("110101AB900101123X");
		form.submitButton.performClick();
		assertEquals("身份证号不符合规范", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	@Test
	public void aVerifiedAccountSeesItsLockedNameAndIsToldSo() throws Exception {
		// player2 is seeded as verified, so the form shows its name and does not let it be edited.
		TestServer.logIn("player2", "abcdef");
		final SafetyCenterActivity2 form = Robolectric.buildActivity(SafetyCenterActivity2.class).setup().get();
		assertEquals("王花", form.nameItemView.editText.getText().toString());
		assertFalse(form.nameItemView.editText.isFocusable());
		form.idItemView.editText.setText("110101199001011234");
		form.submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> form.isFinishing()));
		assertEquals("已认证", ShadowToast.getTextOfLatestToast());
		assertEquals("已认证", shadowOf(form).getResultIntent().getStringExtra("value"));
	}

	@Test
	public void aForcedRechargeGateOpensOnlyOnceTheCheckPasses() throws Exception {
		// The two strings passed to startWith switch forceAuthen from no to yes, which makes the
		// recharge gate mandatory for this test.
		TestServer.startWith("\"forceAuthen\": \"no\"", "\"forceAuthen\": \"yes\"");
		TestServer.logInHere(Accounts.register(), Accounts.PASSWORD);
		MZBChargerActivity account = Robolectric.buildActivity(MZBChargerActivity.class).setup().get();
		account.findViewById(R.id.btn_charge).performClick();
		final ChargerWebActivity charge = Robolectric.buildActivity(ChargerWebActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		// Lets pending loads finish so the amount grid is filled before an item is picked.
		TestServer.settle();
		charge.amountGrid.performItemClick(null, 1, 1);
		charge.alipayLayout.performClick();
		charge.payButton.performClick();
		// The gate is recognised by its authClose view, as the latest dialog.
		assertTrue(TestServer.waitFor(() -> dialogWith(R.id.authClose) != null));
		final Dialog gate = dialogWith(R.id.authClose);
		gate.findViewById(R.id.btnAuth).performClick();
		ShadowActivity.IntentForResult toForm = shadowOf(charge).getNextStartedActivityForResult();
		assertEquals(14, toForm.requestCode);
		SafetyCenterActivity_fromDialog left = Robolectric.buildActivity(SafetyCenterActivity_fromDialog.class, toForm.intent).setup().get();
		// Leaving by the back button returns without a check, which the charge screen reports with
		// a toast and by closing the gate.
		left.titleView.backTv.performClick();
		shadowOf(charge).receiveResult(toForm.intent, Activity.RESULT_OK, shadowOf(left).getResultIntent());
		assertTrue(TestServer.waitFor(() -> "您没有进行实名认证操作".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(gate.isShowing());

		charge.payButton.performClick();
		// The second press must open a new gate, not show the old instance again.
		assertTrue(TestServer.waitFor(() -> dialogWith(R.id.authClose) != gate && dialogWith(R.id.authClose).isShowing()));
		dialogWith(R.id.authClose).findViewById(R.id.btnAuth).performClick();
		toForm = shadowOf(charge).getNextStartedActivityForResult();
		final SafetyCenterActivity_fromDialog form = Robolectric.buildActivity(SafetyCenterActivity_fromDialog.class, toForm.intent).setup().get();
		form.nameItemView.editText.setText("张三");
		form.idItemView.editText.setText(ID_NUMBER);
		form.submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> form.isFinishing()));
		// "1" in authenResult marks a successful check for the screen that opened the form.
		assertEquals("1", shadowOf(form).getResultIntent().getStringExtra("authenResult"));
		shadowOf(charge).receiveResult(toForm.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertTrue(TestServer.waitFor(() -> !dialogWith(R.id.authClose).isShowing()));

		charge.payButton.performClick();
		// The Alipay failure toast shows that the press went past the gate to payment.
		assertTrue(TestServer.waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void aForcedGiftGateHandsOutNoCodeUntilTheCheckPasses() throws Exception {
		TestServer.startWith("\"forceAuthen\": \"no\"", "\"forceAuthen\": \"yes\"");
		TestServer.logInHere(Accounts.register(), Accounts.PASSWORD);
		Intent page = new Intent().putExtra("isFirstAd", false).putExtra("contUrl", "/api2/gift/detail?giftId=1");
		final GiftActivity gift = Robolectric.buildActivity(GiftActivity.class, page).setup().get();
		// Waits until the gift detail has loaded from the relative contUrl before pressing.
		assertTrue(TestServer.waitFor(() -> gift.nameText.getText().length() > 0));
		gift.getGiftButton.performClick();
		assertTrue(TestServer.waitFor(() -> dialogWith(R.id.finish_button) != null));
		final Dialog gate = ShadowDialog.getLatestDialog();
		// After settling, no activation-code dialog appeared and the gate is still up, so no code
		// was handed out.
		TestServer.settle();
		assertNull(dialogWith(R.id.tv_activation_code));
		assertTrue(gate.isShowing());

		gate.findViewById(R.id.finish_button).performClick();
		Intent toForm = shadowOf(gift).getNextStartedActivity();
		final SafetyCenterActivity_fromDialog form = Robolectric.buildActivity(SafetyCenterActivity_fromDialog.class, toForm).setup().get();
		form.nameItemView.editText.setText("张三");
		form.idItemView.editText.setText(ID_NUMBER);
		form.submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> form.isFinishing()));
		shadowOf(gift).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertTrue(TestServer.waitFor(() -> !gate.isShowing()));
		gift.getGiftButton.performClick();
		// After the check passes, the same button leads to the activation-code dialog.
		assertTrue(TestServer.waitFor(() -> dialogWith(R.id.tv_activation_code) != null));
	}

	@Test
	public void theGiftCentreGateClosesOnceTheCheckPasses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftCenterActivity.class)
				.putExtra("URL", System.getProperty("server.url") + "/webApp/gift2").putExtra("forceAuthen", "no");
		GiftCenterActivity centre = Robolectric.buildActivity(GiftCenterActivity.class, intent).setup().get();
		// The page's script reaches the app through the ContactJS interface; the test calls it
		// directly in place of the page.
		final GiftCenterActivity.JsBridge page = (GiftCenterActivity.JsBridge) shadowOf(centre.webView).getJavascriptInterface("ContactJS");
		page.showDialog();
		final Dialog gate = dialogWith(R.id.recognize_alert_ok);
		gate.findViewById(R.id.recognize_alert_ok).performClick();
		ShadowActivity.IntentForResult toForm = shadowOf(centre).getNextStartedActivityForResult();
		final SafetyCenterActivity_fromDialog form = Robolectric.buildActivity(SafetyCenterActivity_fromDialog.class, toForm.intent).setup().get();
		form.nameItemView.editText.setText("张三");
		form.idItemView.editText.setText(ID_NUMBER);
		form.submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> form.isFinishing()));
		shadowOf(centre).receiveResult(toForm.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		// The bridge's status turns to "1" together with the gate closing once the form succeeds.
		assertTrue(TestServer.waitFor(() -> !gate.isShowing() && "1".equals(page.getRecongitionStatus())));
	}

	/**
	 * Examines just the latest dialog and returns null when it lacks the view, so waits keep
	 * polling until the expected dialog is the newest one.
	 */
	private static Dialog dialogWith(int viewId) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.findViewById(viewId) != null ? dialog : null;
	}
}
