/*
 * Drives the phone-binding screens under Robolectric against the test server, each test starting
 * from a newly registered account that setUp logs in. The main test walks from the security centre
 * through the bind screen, the password check, phone and code entry and the done screen, then
 * hands each result back down the chain of activities started for result. Other tests cover the
 * local checks made before anything is sent, a number already bound to another account, and the
 * dialog that binds without those screens. Server answers arrive asynchronously, so the helpers
 * poll with TestServer.waitFor, and smsCode reads the code from the text the server recorded for
 * the number.
 */
package com.ralreria.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.BindMobileActivity;
import com.ralreria.center.activity.BindMobileActivity1;
import com.ralreria.center.activity.BindMobileActivity2;
import com.ralreria.center.activity.BindMobileIdentifyActivity;
import com.ralreria.center.activity.SafetyCenterActivity;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** From the security centre, confirm the password, get an SMS code, bind the phone and see the masked number. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

	/**
	 * Toast shown once the server accepts a code request; requestCode and the dialog test wait for
	 * this exact text, so a change in the app's wording breaks both.
	 */
	private static final String CODE_SENT = "验证码获取成功，将以短信形式发送到您的手机，请注意查收";

	private String name;
	/**
	 * Made new in each setUp so that no earlier test has bound it yet.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		// freshAccount also clears the cached database helper and the logged-in flag, so no
		// account saved by an earlier test is active here.
		name = Accounts.freshAccount();
		phone = Accounts.newPhone();
		// The screens read the active account, so it must be logged in before any of them is
		// built.
		TestServer.logIn(name, Accounts.PASSWORD);
	}

	@Test
	public void aPhoneIsBoundThroughTheFourScreens() throws Exception {
		SafetyCenterActivity centre = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
		assertEquals("未绑定", centre.bindMobileItem.getTip());
		centre.bindMobileItem.performClick();
		// Each screen is built from the intent its predecessor started, so extras pass along as
		// they do in the app.
		ShadowActivity.IntentForResult toBind = shadowOf(centre).getNextStartedActivityForResult();
		BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, toBind.intent).setup().get();
		assertEquals("您还未绑定手机，请尽快绑定手机保护账号安全", bind.tipText.getText().toString());
		bind.changeButton.performClick();
		ShadowActivity.IntentForResult toIdentify = shadowOf(bind).getNextStartedActivityForResult();
		BindMobileIdentifyActivity identify = Robolectric.buildActivity(BindMobileIdentifyActivity.class, toIdentify.intent).setup().get();
		// The password goes to the server, so confirmPassword waits for the next started activity
		// instead of reading it at once.
		ShadowActivity.IntentForResult toPhone = confirmPassword(identify, Accounts.PASSWORD);
		assertEquals(BindMobileActivity1.class.getName(), toPhone.intent.getComponent().getClassName());

		BindMobileActivity1 enter = Robolectric.buildActivity(BindMobileActivity1.class, toPhone.intent).setup().get();
		requestCode(enter, phone);
		enter.codeInput.setText(smsCode());
		enter.submitButton.performClick();
		ShadowActivity.IntentForResult toDone = next(enter);
		assertEquals("恭喜您，手机绑定成功", ShadowToast.getTextOfLatestToast());
		// With true as the default, this passes only if the extra is present and set to false.
		assertFalse(toDone.intent.getBooleanExtra("bindstate", true));

		BindMobileActivity2 done = Robolectric.buildActivity(BindMobileActivity2.class, toDone.intent).setup().get();
		// Worked example: phone 13912345678 gives "1391" + "****" + substring(8) "678", that is
		// 1391****678.
		assertEquals(phone.substring(0, 4) + "****" + phone.substring(8), done.mobileText.getText().toString());
		done.doneButton.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		// Results are replayed innermost first, as the real stack would unwind, so each screen
		// finishes on RESULT_OK in turn.
		shadowOf(enter).receiveResult(toDone.intent, Activity.RESULT_OK, null);
		shadowOf(identify).receiveResult(toPhone.intent, Activity.RESULT_OK, null);
		shadowOf(bind).receiveResult(toIdentify.intent, Activity.RESULT_OK, null);
		assertTrue(enter.isFinishing() && identify.isFinishing() && bind.isFinishing());
		// The centre gets bind's own result code rather than a fixed one, so its tip changes only
		// if the whole chain returned OK.
		shadowOf(centre).receiveResult(toBind.intent, shadowOf(bind).getResultCode(), null);
		assertEquals("已绑定", centre.bindMobileItem.getTip());

		// Logging in again reloads the account from the server, so the new screen shows the bound
		// state the server holds.
		TestServer.logIn(name, Accounts.PASSWORD);
		BindMobileActivity again = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		assertEquals("当前绑定手机号码", again.tipText.getText().toString());
		assertEquals("更换绑定手机号码", again.changeButton.getText().toString());
		assertEquals(done.mobileText.getText().toString(), again.mobileText.getText().toString());
	}

	@Test
	public void aWrongPasswordStopsAtTheFirstStep() throws Exception {
		final BindMobileIdentifyActivity identify = Robolectric.buildActivity(BindMobileIdentifyActivity.class).setup().get();
		identify.codeInput.setText("wrong123");
		identify.submitButton.performClick();
		// The server rejects the password and its toast arrives later, hence the wait.
		assertTrue(TestServer.waitFor(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(identify).getNextStartedActivityForResult());
	}

	@Test
	public void aCodeIsCheckedBeforeItIsSentAndAWrongOneBindsNothing() throws Exception {
		BindMobileActivity1 enter = Robolectric.buildActivity(BindMobileActivity1.class).setup().get();
		enter.codeInput.setText("123456");
		enter.submitButton.performClick();
		// Checked without waiting: submitting before any code was requested is refused on the
		// device.
		assertEquals("您还未成功获取验证码", ShadowToast.getTextOfLatestToast());

		requestCode(enter, phone);
		String code = smsCode();
		// Dropping the first digit leaves five digits, which the length check refuses before any
		// request.
		enter.codeInput.setText(code.substring(1));
		enter.submitButton.performClick();
		assertEquals("请输入6位数字验证码", ShadowToast.getTextOfLatestToast());

		// Always a six-digit code that differs from the real one: "000123" becomes "000124", and
		// "999999" wraps through 1000000 % 1000000 to "000000".
		enter.codeInput.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		// The server's error text is not pinned, so the test waits for any new toast after this
		// count.
		final int toasts = ShadowToast.shownToastCount();
		enter.submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts));
		assertNull(shadowOf(enter).getNextStartedActivityForResult());
		assertEquals("false", new UserAccountDao(enter).getActiveAccount().getBindStatus());
		// The status is checked again after reloading from the server, so neither the device nor
		// the server recorded a bind.
		TestServer.logIn(name, Accounts.PASSWORD);
		assertEquals("false", new UserAccountDao(enter).getActiveAccount().getBindStatus());
	}

	@Test
	public void aNumberBoundToAnotherAccountGetsNoCode() throws Exception {
		// A second new account binds the phone through the server API first, so this account's
		// request is refused.
		Accounts.bindPhone(Accounts.register(), phone);
		BindMobileActivity1 enter = Robolectric.buildActivity(BindMobileActivity1.class).setup().get();
		enter.phoneInput.setText(phone);
		enter.getCodeButton.performClick();
		assertTrue(TestServer.waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal the button shows its retry text and can be pressed again.
		assertEquals("重新获取验证码", enter.getCodeButton.getText().toString());
		assertTrue(enter.getCodeButton.isClickable());
	}

	@Test
	public void theDialogBindsThePhoneToo() throws Exception {
		Activity host = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
		final BindPhoneDialog dialog = new BindPhoneDialog(host, 0);
		dialog.show();
		dialog.phoneInput.setText(phone);
		dialog.codeButton.performClick();
		assertTrue(TestServer.waitFor(() -> CODE_SENT.equals(ShadowToast.getTextOfLatestToast())));
		dialog.codeInput.setText(smsCode());
		dialog.confirmButton.performClick();
		// The dialog dismisses itself once the server confirms the bind.
		assertTrue(TestServer.waitFor(() -> !dialog.isShowing()));
		assertEquals("恭喜您，手机绑定成功", ShadowToast.getTextOfLatestToast());

		TestServer.logIn(name, Accounts.PASSWORD);
		UserInfo saved = new UserAccountDao(host).getActiveAccount();
		assertEquals("true", saved.getBindStatus());
		assertEquals(phone, saved.getPhoneNumber());
	}

	/**
	 * Needs a code requested for phone first; TestServer.sms gives null for a number with no text,
	 * and substring would then throw.
	 */
	private String smsCode() {
		String sms = TestServer.sms(phone);
		return sms.substring(sms.length() - 6);
	}

	private static ShadowActivity.IntentForResult confirmPassword(BindMobileIdentifyActivity identify, String password)
			throws InterruptedException {
		identify.codeInput.setText(password);
		identify.submitButton.performClick();
		return next(identify);
	}

	private static void requestCode(BindMobileActivity1 enter, String phone) throws InterruptedException {
		enter.phoneInput.setText(phone);
		enter.getCodeButton.performClick();
		assertTrue(TestServer.waitFor(() -> CODE_SENT.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * The array holds the result because the lambda can only capture effectively final locals;
	 * once an intent is found it is kept, so later polls make no further
	 * getNextStartedActivityForResult calls.
	 */
	private static ShadowActivity.IntentForResult next(Activity activity) throws InterruptedException {
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		assertTrue(TestServer.waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null));
		return next[0];
	}
}
