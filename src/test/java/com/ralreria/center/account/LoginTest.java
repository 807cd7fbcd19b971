/*
 * Logs in from LoginActivity against the test server with the seeded accounts player1 and player2,
 * each test starting from an empty database. login taps the button through TestServer.tapLogin,
 * then waitForAnswer pumps the main looper until the activity finishes, a toast appears or
 * WAIT_MILLIS pass. The tests check what is saved after success and after failure, which account
 * the saved-accounts dropdown fills in after one row is deleted, and where the request goes when
 * server.url is unset, by acting as the HTTPS proxy on a local socket.
 */
package com.ralreria.center.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreria.center.R;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password from LoginActivity, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Upper bound for waitForAnswer and for the proxy socket's accept.
	 */
	private static final long WAIT_MILLIS = 10000;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	@Test
	public void seededAccountLogsInAndIsSaved() throws Exception {
		LoginActivity activity = login("player1", "123456");

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("player1", ((UserInfo) shadowOf(activity).getResultIntent().getSerializableExtra("user_info")).getAccount());
		assertTrue(MzApplication.flagS);
		UserInfo saved = new UserAccountDao(activity).getActiveAccount();
		assertNotNull(saved);
		assertEquals("player1", saved.getAccount());
		assertEquals("123456", saved.getPsd());
		// User id, nickname and balance are the seeded values the server returns for player1.
		assertEquals("1", saved.getUserId());
		assertEquals("小木", saved.getNickName());
		assertEquals(120, saved.getMzAccount());
		assertEquals("player1", MzApplication.account);
		assertTrue(TestServer.logged("user/newLogin").contains("] POST "));
		// The cached "reUserAndPsw" entry holds an empty password after this login.
		assertEquals("", ((UserInfo) CacheManager.get(activity).getAsObject("reUserAndPsw")).getPsd());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
		LoginActivity activity = login("player1", "654321");

		assertFalse(activity.isFinishing());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(MzApplication.flagS);
		// After a refused login no account at all is stored.
		assertTrue(new UserAccountDao(activity).getAllAccounts().isEmpty());
	}

	@Test
	public void aSavedAccountDeletedFromTheListIsNotTheOneFilledIn() throws Exception {
		login("player1", "123456");
		// Two saved accounts give the dropdown two rows.
		login("player2", "abcdef");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		activity.arrowView.performClick();
		ListView accounts = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.clearlistview);
		View first = accounts.getAdapter().getView(0, null, accounts);
		String deleted = ((TextView) first.findViewById(R.id.et_)).getText().toString();
		first.findViewById(R.id.delet).performClick();
		accounts.performItemClick(null, 0, 0);
		// The test does not fix which account is row 0, so the expected name follows from the one
		// deleted: if player2 was row 0 and deleted, the field must show player1.
		assertEquals(deleted.equals("player1") ? "player2" : "player1", activity.accountEdit.getText().toString());
	}

	@Test
	public void withoutServerUrlTheLoginGoesToTheCodesOwnHost() throws Exception {
		String server = System.getProperty("server.url");
		// Port 0 picks a free port; backlog 1 and loopback only, since just one connection is
		// expected.
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.clearProperty("server.url");
		// With server.url cleared the app falls back to its built-in host; routing HTTPS through
		// this socket lets the test read the CONNECT line with no outside network.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			LoginActivity activity = TestServer.tapLogin("player1", "123456");
			// The accept times out after WAIT_MILLIS instead of hanging when no request comes.
			proxy.setSoTimeout((int) WAIT_MILLIS);
			String requestLine;
			try (Socket socket = proxy.accept()) {
				requestLine = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
			}
			assertEquals("CONNECT game.platform.example:443 HTTP/1.1", requestLine);
			// The socket is closed without an answer, so the login fails with a network-error
			// toast and saves nothing.
			waitForAnswer(activity);
			assertEquals("网络请求异常", ShadowToast.getTextOfLatestToast());
			assertTrue(new UserAccountDao(activity).getAllAccounts().isEmpty());
		} finally {
			// Properties are restored even on failure so later tests reach the test server.
			proxy.close();
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			System.setProperty("server.url", server);
		}
	}

	private static LoginActivity login(String account, String password) throws Exception {
		LoginActivity activity = TestServer.tapLogin(account, password);
		waitForAnswer(activity);
		return activity;
	}

	private static void waitForAnswer(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		// Asserts nothing itself; callers check the outcome. Each pass sleeps 50 ms, then runs
		// tasks posted to the main looper so server callbacks get delivered.
		while (System.currentTimeMillis() < end && !activity.isFinishing() && ShadowToast.shownToastCount() == 0) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
