/*
 * Drives the Games tab's JavaScript bridge the way its page would. open builds MainActivity, finds
 * the fragment tagged "游戏" and takes the object its WebView registered as "ContactJS". The tests
 * call that object's methods directly and then read the effects: activities started, services
 * started, toasts, dialogs and MzApplication's static download lists. setUp clears that static
 * state before each test and sets a connected Wi-Fi network. One test later replaces it with
 * mobile data.
 */
package com.ralreria.center.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.activity.NewH5DetailsPageActivity;
import com.ralreria.center.activity.SafetyCenterActivity_fromDialog;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.fragment.GamesFrag;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.service.DownloadService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The Games tab page calls its ContactJS bridge to open a game's details, download it and claim a gift. */
@RunWith(RobolectricTestRunner.class)
public class GamesBridgeTest {

	private MainActivity main;
	private GamesFrag games;
	/**
	 * The bridge object the page calls. It is read from the WebView shadow, so it is the same
	 * instance the fragment registered.
	 */
	private GamesFrag.Contact page;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// These singletons and lists are static and outlive a single test in the same JVM, so each
		// one is reset here.
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
		MzApplication.flagX = false;
		MzApplication.downloadTasks.clear();
		MzApplication.downloadedTasks.clear();
		MzApplication.installedGames.clear();
		// Connected Wi-Fi is the default; the mobile-data test overrides it only after the page
		// has loaded.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Fills main, games and page. Tests that need a user call TestServer.logIn before this.
	 */
	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		games = (GamesFrag) main.getSupportFragmentManager().findFragmentByTag("游戏");
		page = (GamesFrag.Contact) shadowOf(games.webview).getJavascriptInterface("ContactJS");
	}

	/**
	 * Removes started-activity intents one at a time until one targets screen, and returns that
	 * one or null once the queue is empty. Non-matching intents are consumed along the way, so a
	 * later call cannot find them.
	 */
	private Intent started(Class<?> screen) {
		for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
		}
		return null;
	}

	/**
	 * Fetches the detail JSON for appId from TestServer, decodes it as UTF-8 and returns its
	 * "rows" object as text, the form downLoadGame takes.
	 */
	private static String gameJson(int appId) throws Exception {
		return new JSONObject(new String(TestServer.get("/api2/app/detail?appId=" + appId), "UTF-8")).getJSONObject("rows").toString();
	}

	@Test
	public void pageOpensDetailsStartsADownloadAndClaimsAGift() throws Exception {
		TestServer.logIn("player1", "123456");
		open();
		assertTrue(page.isLogin());
		assertEquals("player1", page.getUserName());

		// The server base comes from the server.url system property.
		String info = System.getProperty("server.url") + "/webApp/info/1";
		// A true answer means the client handled the URL itself by opening
		// NewH5DetailsPageActivity, with the URL as its "URL" extra.
		assertTrue(shadowOf(games.webview).getWebViewClient().shouldOverrideUrlLoading(games.webview, info));
		assertEquals(info, started(NewH5DetailsPageActivity.class).getStringExtra("URL"));

		page.downLoadGame(gameJson(1));
		assertEquals("下载星际远征", ShadowToast.getTextOfLatestToast());
		Application app = RuntimeEnvironment.getApplication();
		// Other services may have been started before DownloadService; their intents are skipped
		// until its intent is reached.
		Intent service = shadowOf(app).getNextStartedService();
		while (!DownloadService.class.getName().equals(service.getComponent().getClassName())) service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("ACTION_START", service.getAction());
		assertEquals("com.example.stargame", ((AppGame) service.getSerializableExtra("appgame")).getAppPackName());
		// The game is also added to the static task list, so the list's first entry names its
		// package.
		assertEquals("com.example.stargame", MzApplication.downloadTasks.get(0).getAppPackName());

		// For a signed-in user the claim returns true, and the gift code arrives later in a
		// dialog, so the dialog's code view is polled for.
		assertTrue(page.isGetGift("1", "0", 0));
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_activation_code) != null));
		String code = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_activation_code)).getText().toString();
		assertTrue(code, code.startsWith("XJYZ-"));
	}

	@Test
	public void onMobileDataWithSaveTrafficTheConfirmedDownloadIsRefused() throws Exception {
		open();
		assertTrue(TestServer.waitFor(() -> games.URL.equals(shadowOf(games.webview).getLastLoadedUrl())));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The switch to mobile data happens only after the page has loaded, so only the download
		// sees it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

		page.downLoadGame(gameJson(1));
		assertTrue(TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null));
		// Confirming the mobile-data prompt is refused with a toast, and no download task is
		// added.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals("当前为非wifi网络，不支持下载", ShadowToast.getTextOfLatestToast());
		assertTrue(MzApplication.downloadTasks.isEmpty());
	}

	@Test
	public void claimWithoutLoginOpensLogin() throws Exception {
		open();
		assertFalse(page.isLogin());

		// Without a user the claim returns false and opens LoginActivity instead.
		assertFalse(page.isGetGift("1", "0", 0));
		assertTrue(started(LoginActivity.class) != null);
	}

	@Test
	public void theRealNameFormReturningWithoutACheckIsToldOnTheMainScreen() throws Exception {
		TestServer.logIn("player1", "123456");
		open();
		page.showDialog();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_recognition).performClick();
		Intent form = started(SafetyCenterActivity_fromDialog.class);
		// The form answers RESULT_OK with an empty "authenResult". The main screen then shows a
		// toast and stays open.
		shadowOf(main).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("authenResult", ""));
		// Runs work posted to the main looper so that the result handling has shown its toast
		// before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您没有进行实名认证操作", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
