/*
 * Exercises the security centre: the native screen's status tips, its password-change flow, the
 * change form's local checks, and the web version with its JavaScript bridge. setUp creates a new
 * account and logs it in, so every test starts logged in as name with Accounts.PASSWORD. The
 * native flow crosses two activities by replaying the request intent and result by hand. A final
 * login with the new password shows the server stored the change.
 */
package com.ralreria.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.SafetyCenterActivity;
import com.ralreria.center.activity.SafetyCenterActivity1;
import com.ralreria.center.activity.WebSafetyCenterActivity;
import com.ralreria.center.common.MzApplication;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The security centre shows the account's state and changes its password. */
@RunWith(RobolectricTestRunner.class)
public class SafetyCenterTest {

	/**
	 * Account made for the current test; the web test expects it in the loaded URL.
	 */
	private String name;

	@Before
	public void setUp() throws Exception {
		name = Accounts.freshAccount();
		TestServer.logIn(name, Accounts.PASSWORD);
	}

	@Test
	public void thePasswordIsChangedFromTheSecurityCentre() throws Exception {
		final SafetyCenterActivity centre = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
		// The tips arrive asynchronously, so the authentication tip is waited for and the binding
		// tip is then read directly.
		assertTrue(TestServer.waitFor(() -> "未认证".equals(centre.authItem.getTip())));
		assertEquals("未绑定", centre.bindMobileItem.getTip());
		centre.accountSafetyItem.performClick();
		ShadowActivity.IntentForResult toChange = shadowOf(centre).getNextStartedActivityForResult();
		// Pins the request code the centre uses when it starts the change screen.
		assertEquals(12, toChange.requestCode);

		final SafetyCenterActivity1 change = Robolectric.buildActivity(SafetyCenterActivity1.class, toChange.intent).setup().get();
		// fill returns the same activity, so submit is clicked after old, new and confirmation are
		// set.
		fill(change, Accounts.PASSWORD, "newpass1", "newpass1").submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> change.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		assertTrue(TestServer.logged("user/updatePsd ").contains("] POST "));
		// After a successful change flagS is expected false: the user must log in again.
		assertFalse(MzApplication.flagS);
		// Handing RESULT_OK back to the centre for this request must close it as well.
		shadowOf(centre).receiveResult(toChange.intent, Activity.RESULT_OK, null);
		assertTrue(centre.isFinishing());

		// Seeing flagS true after a login with the new password proves the server kept it.
		TestServer.logIn(name, "newpass1");
		assertTrue(MzApplication.flagS);
	}

	@Test
	public void aWrongOldPasswordIsRefusedByTheServer() throws Exception {
		final SafetyCenterActivity1 change = Robolectric.buildActivity(SafetyCenterActivity1.class).setup().get();
		fill(change, "wrong12", "newpass1", "newpass1").submitButton.performClick();
		assertTrue(TestServer.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(change.isFinishing());
		assertTrue(MzApplication.flagS);
	}

	@Test
	public void newPasswordsAreCheckedBeforeSending() throws Exception {
		SafetyCenterActivity1 change = Robolectric.buildActivity(SafetyCenterActivity1.class).setup().get();
		fill(change, Accounts.PASSWORD, "new1", "new1").submitButton.performClick();
		assertEquals("新密码至少是6个字符", ShadowToast.getTextOfLatestToast());
		fill(change, Accounts.PASSWORD, Accounts.PASSWORD, Accounts.PASSWORD);
		assertEquals("新的密码不能与原密码相同", change.confirmPasswordError.getText().toString());
		change.submitButton.performClick();
		assertEquals("原密码不能与新密码相同", ShadowToast.getTextOfLatestToast());
		fill(change, Accounts.PASSWORD, "newpass1", "newpass2");
		assertEquals("两次密码输入不一致", change.confirmPasswordError.getText().toString());
		change.submitButton.performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(change.isFinishing());
	}

	@Test
	public void aPictureThatFailsOnALoadedWebCentrePageLeavesTheNextPageShown() throws Exception {
		WebSafetyCenterActivity web = Robolectric.buildActivity(WebSafetyCenterActivity.class).setup().get();
		TestServer.pictureFailsBetweenTwoPages(web.webView, "https://game.example/mStandAloneWeb/appSafeCenter/html/safeCenter.html");
		assertEquals(View.GONE, web.errorLayout.getVisibility());
	}

	@Test
	public void theWebCentreOpensWithTheAccountAndItsReloginLogsOut() throws Exception {
		final WebSafetyCenterActivity web = Robolectric.buildActivity(WebSafetyCenterActivity.class).setup().get();
		// The URL is loaded asynchronously. It must be https and carry the account name and
		// password as query parameters on the safe-centre page.
		assertTrue(TestServer.waitFor(() -> shadowOf(web.webView).getLastLoadedUrl() != null));
		assertTrue(shadowOf(web.webView).getLastLoadedUrl().startsWith("https://"));
		assertTrue(shadowOf(web.webView).getLastLoadedUrl().endsWith(
				"/mStandAloneWeb/appSafeCenter/html/safeCenter.html?name=" + name + "&psd=" + Accounts.PASSWORD));

		// Calls relogin reflectively, as page script would through the ContactJs interface;
		// setAccessible lets the call work even if the bridge class is not public.
		Object bridge = shadowOf(web.webView).getJavascriptInterface("ContactJs");
		Method relogin = bridge.getClass().getMethod("relogin");
		relogin.setAccessible(true);
		relogin.invoke(bridge);
		// relogin is expected to toast success, clear flagS and close the page with RESULT_OK.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertFalse(MzApplication.flagS);
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		assertTrue(web.isFinishing());
	}

	/**
	 * Sets old, new and confirmation, and returns the same activity so submit can be chained.
	 */
	private static SafetyCenterActivity1 fill(SafetyCenterActivity1 change, String old, String password, String confirm) {
		change.oldPasswordEdit.setText(old);
		change.newPasswordEdit.setText(password);
		change.confirmPasswordEdit.setText(confirm);
		return change;
	}
}
