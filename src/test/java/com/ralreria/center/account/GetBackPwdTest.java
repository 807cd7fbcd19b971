/*
 * Tests password recovery by phone; setUp starts the server and clears the cached database helper
 * and login flag without registering anyone. The first test binds a new phone to a new account
 * through the server, asks the recovery screen to send a text, checks the countdown lock, then
 * logs in with the last six characters of that text as the password. The second test sends a
 * malformed number, refused on the device, and an unbound one, refused by the server.
 */
package com.ralreria.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GetBackPwd;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password; the server texts a new one to the bound phone. */
@RunWith(RobolectricTestRunner.class)
public class GetBackPwdTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	@Test
	public void theBoundPhoneGetsANewPasswordThatLogsIn() throws Exception {
		String name = Accounts.register();
		String phone = Accounts.newPhone();
		Accounts.bindPhone(name, phone);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.forgetPwdLayout.performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		final GetBackPwd screen = Robolectric.buildActivity(GetBackPwd.class, started).setup().get();
		screen.phoneEdit.setText(phone);
		screen.sendCodeButton.performClick();
		assertTrue(TestServer.waitFor(() -> "短信发送成功，请查收短信".equals(ShadowToast.getTextOfLatestToast())));
		// After a send the countdown runs and the button stays locked until it ends.
		assertTrue(screen.countdownText.getText().toString().endsWith("秒后重发"));
		assertFalse(screen.sendCodeButton.isClickable());

		String sms = TestServer.sms(phone);
		// Passing the text as the assertion message shows it if the check fails; it must name the
		// account.
		assertTrue(sms, sms.contains(name));
		TestServer.logIn(name, sms.substring(sms.length() - 6));
		assertTrue(MzApplication.flagS);
	}

	@Test
	public void aWrongOrUnknownNumberGetsNoSms() throws Exception {
		final GetBackPwd screen = Robolectric.buildActivity(GetBackPwd.class).setup().get();
		assertNull("no loading dialog before a send", ShadowDialog.getLatestDialog());
		// Seven digits fail the format check on the device, so the toast is read at once without
		// waiting.
		screen.phoneEdit.setText("1380000");
		screen.sendCodeButton.performClick();
		assertEquals("手机号码有误，请检查输入", ShadowToast.getTextOfLatestToast());

		String unknown = Accounts.newPhone();
		screen.phoneEdit.setText(unknown);
		screen.sendCodeButton.performClick();
		assertTrue(TestServer.waitFor(() -> "网络请求异常".equals(ShadowToast.getTextOfLatestToast())));
		// On the server's refusal the screen clears the countdown, unlocks the button and no text
		// is recorded for the number.
		assertEquals("", screen.countdownText.getText().toString());
		assertTrue(screen.sendCodeButton.isClickable());
		assertEquals(null, TestServer.sms(unknown));
	}
}
