/*
 * Logs out either from the settings screen or through a logout URL inside the in-app web page,
 * each test starting from a newly registered account. The settings tests check that the global
 * login state is cleared and the stored password blanked, and that the button does nothing when no
 * one is logged in. The page test logs in through LoginActivity with remember-password checked,
 * feeds the logout URL to the web view's client, and checks that the next login screen is filled
 * with the same account and password.
 */
package com.ralreria.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.H5DetailsPageActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.SetUpActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.data.storage.UserAccountDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log out from the settings screen or from a page. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private String name;

	@Before
	public void setUp() throws Exception {
		name = Accounts.freshAccount();
	}

	@Test
	public void settingsLogOutAndForgetThePassword() throws Exception {
		TestServer.logIn(name, Accounts.PASSWORD);
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.logoutButton.performClick();
		// Logging out resets the static login state in MzApplication.
		assertFalse(MzApplication.flagS);
		assertNull(MzApplication.userId);
		assertNull(MzApplication.pendingPackage);
		assertTrue(setUp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setUp).getResultCode());

		// The account row stays but its saved password is blanked.
		assertEquals("", new UserAccountDao(setUp).getActiveAccount().getPsd());
	}

	@Test
	public void whenNobodyIsLoggedInTheButtonDoesNothing() throws Exception {
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.logoutButton.performClick();
		assertFalse(setUp.isFinishing());
	}

	@Test
	public void aPageLogsOutAndARememberedPasswordStays() throws Exception {
		DatabaseHelper.instance = null;
		final LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		first.accountEdit.setText(name);
		first.passwordEdit.setText(Accounts.PASSWORD);
		// Checked so that the password is remembered and should survive the page logout.
		first.rememberCheck.setChecked(true);
		first.loginButton.performClick();
		// The login screen finishes only after the server accepts, hence the wait.
		assertTrue(TestServer.waitFor(() -> first.isFinishing()));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("islogin", false));

		Intent page = new Intent().putExtra("URL", "https://game.platform.example/plat/webAppNew/index");
		H5DetailsPageActivity h5 = Robolectric.buildActivity(H5DetailsPageActivity.class, page).setup().get();
		// True here means the client handled the logout URL itself instead of loading it.
		assertTrue(shadowOf(h5.webView).getWebViewClient().shouldOverrideUrlLoading(h5.webView,
				"https://game.platform.example/plat/user/loginOut.do"));
		assertFalse(MzApplication.flagS);
		// The default of true makes this pass only if the flag was actually written as false.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(h5).getBoolean("islogin", true));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(name, again.accountEdit.getText().toString());
		assertEquals(Accounts.PASSWORD, again.passwordEdit.getText().toString());
	}
}
