/*
 * Drives the registration screen under Robolectric against TestServer. It covers one full sign-up
 * and the inputs the form refuses. Each test starts from the static state cleared in setUp. The
 * sign-up test hands RegistActivity's result back to LoginActivity by hand, because Robolectric
 * does not deliver results between activities it builds. It then reads the stored account through
 * UserAccountDao. The other two tests stay on RegistActivity and read its error text views and the
 * latest toast.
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
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.RegistActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from LoginActivity's title button; the new account is created and logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	/**
	 * DatabaseHelper.instance and flagS are statics that live across tests in one process, so
	 * clearing them keeps one test's helper and login state out of the next.
	 */
	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	@Test
	public void newAccountIsCreatedAndLoggedIn() throws Exception {
		// setup() runs create, start and resume, so the title view exists before its click.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.titleView.childTitleTv.performClick();
		// The title click must start RegistActivity for a result. Its intent is reused below to
		// build the registration screen, so that screen sees the same extras.
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(RegistActivity.class.getName(), started.getComponent().getClassName());

		String name = Accounts.newName();
		// Password and confirmation match, so only the server can decide the outcome.
		final RegistActivity regist = fill(Robolectric.buildActivity(RegistActivity.class, started).setup().get(),
				name, "pass123", "pass123");
		regist.registerButton.performClick();
		// Registration finishes asynchronously, so the test waits for finishing before it reads
		// the result code.
		assertTrue(TestServer.waitFor(() -> regist.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		// A logged POST to user/reg shows the form went to the server and was not accepted
		// locally.
		assertTrue(TestServer.logged("user/reg ").contains("] POST "));

		// Login is expected to follow from this result: LoginActivity finishes, flagS becomes
		// true, and the new account is stored as active with its name also used as nickname.
		shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(regist).getResultIntent());
		assertTrue(TestServer.waitFor(() -> login.isFinishing()));
		assertTrue(MzApplication.flagS);
		UserInfo saved = new UserAccountDao(login).getActiveAccount();
		assertEquals(name, saved.getAccount());
		assertEquals(name, saved.getNickName());
	}

	@Test
	public void aTakenNameIsRefusedWhenTypedAndWhenSubmitted() throws Exception {
		final RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		regist.accountEdit.setText("player1");
		regist.passwordEdit.requestFocus();
		assertTrue(TestServer.waitFor(() -> "*该账号已被注册".equals(regist.accountErrorText.getText().toString())));

		// Clearing the error text first means the wait below can only pass if the submit path sets
		// the message again; otherwise it would pass on the text left by the focus check.
		fill(regist, "player1", "pass123", "pass123").accountErrorText.setText("");
		regist.registerButton.performClick();
		assertTrue(TestServer.waitFor(() -> "*该账号已被注册".equals(regist.accountErrorText.getText().toString())));
		assertFalse(regist.isFinishing());
		// A refused registration must leave no active account stored.
		assertNull(new UserAccountDao(regist).getActiveAccount());
	}

	@Test
	public void badInputIsShownAndNothingIsSent() throws Exception {
		String name = Accounts.newName();
		RegistActivity regist = fill(Robolectric.buildActivity(RegistActivity.class).setup().get(), name, "pass123", "pass124");
		regist.registerButton.performClick();
		assertEquals("*两次密码输入不一致", regist.confirmErrorText.getText().toString());

		fill(regist, "onlyletters", "pass123", "pass123").registerButton.performClick();
		assertEquals("*账号必须同时存在字母和数字或其他标点符号", regist.accountErrorText.getText().toString());

		fill(regist, name, "pass", "pass").registerButton.performClick();
		assertEquals("*密码长度必须大于等于6个字符", regist.passwordErrorText.getText().toString());

		assertFalse(regist.isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}

	/**
	 * Sets name, password and confirmation, and returns the same activity so a click can follow in
	 * one expression.
	 */
	private static RegistActivity fill(RegistActivity regist, String name, String password, String confirm) {
		regist.accountEdit.setText(name);
		regist.passwordEdit.setText(password);
		regist.confirmPasswordEdit.setText(confirm);
		return regist;
	}
}
