/*
 * Opens each web detail screen with a URL extra on the test server and waits until its WebView
 * reports that address as loaded. It then plays the page's part by calling the Java object
 * registered as ContactJS through reflection. The effects are checked in the app: title text,
 * started activities and services, download tasks, and answers about the logged-in user. One test
 * also runs the download service over the queued intents. The ad screen is checked to load an
 * address built from a relative contUrl.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.GameH5DetailsPageActivity;
import com.ralreria.center.activity.H5Activity;
import com.ralreria.center.activity.H5BigPicActivity;
import com.ralreria.center.activity.H5DetailsPageActivity;
import com.ralreria.center.activity.NewH5DetailsPageActivity;
import com.ralreria.center.activity.SearchActivity;
import com.ralreria.center.activity.VideoH5DetailsPageActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AppGame;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Web detail pages load their page, and the page's calls through the ContactJS bridge act in the app. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private Application app;
	private String base;

	@Before
	public void setUp() throws Exception {
		app = Games.reset();
		Games.wifi(app);
		// Games.reset already started the server; start is called again here for its return value,
		// the base address used to build every page URL.
		base = TestServer.start();
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	private <T extends Activity> T open(Class<T> page, String url) throws Exception {
		final T activity = Robolectric.buildActivity(page, new Intent(app, page).putExtra("URL", url)).setup().get();
		// The last loaded URL must equal the given one exactly, so a redirect or a rewritten
		// address fails here.
		assertTrue(TestServer.waitFor(() -> url.equals(shadowOf(web(activity)).getLastLoadedUrl())));
		return activity;
	}

	private static WebView web(Activity activity) {
		// The first WebView is found depth first from the decor view, so one helper serves every
		// screen type without naming its field.
		return Games.find(activity.getWindow().getDecorView(), WebView.class);
	}

	/** Calls a bridge method as the page's script does: window.ContactJS.name(args). */
	private static Object js(Activity activity, String name, Object... args) throws Exception {
		// Methods are matched by name and argument count only, so overloads with the same count
		// resolve to whichever getMethods lists first. The arguments must already have the Java
		// types the method takes.
		Object bridge = shadowOf(web(activity)).getJavascriptInterface("ContactJS");
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return m.invoke(bridge, args);
			}
		}
		throw new AssertionError("no bridge method " + name);
	}

	/**
	 * Returns the game as the rows object of the detail answer, the JSON form the page passes to
	 * downLoadGame.
	 */
	private static String gameJson(int appId) throws Exception {
		return new org.json.JSONObject(new String(TestServer.get("/api2/app/detail?appId=" + appId), "UTF-8"))
				.getJSONObject("rows").toString();
	}

	@Test
	public void newsPageSetsItsTitleOpensPicturesSearchAndDownloads() throws Exception {
		NewH5DetailsPageActivity activity = open(NewH5DetailsPageActivity.class, base + "/webApp/info/1");
		js(activity, "initTopCountent", "星际远征公测开启");
		assertEquals("星际远征公测开启", activity.titleText.getText().toString());
		// No login happens in this test, so isLogin answers false.
		assertEquals(false, js(activity, "isLogin"));

		js(activity, "ReBuildTheUrl", base + "/upload/ad1.jpg");
		Intent picture = shadowOf(activity).getNextStartedActivity();
		assertEquals(H5BigPicActivity.class.getName(), picture.getComponent().getClassName());
		H5BigPicActivity big = Robolectric.buildActivity(H5BigPicActivity.class, picture).setup().get();
		assertEquals(base + "/upload/ad1.jpg", shadowOf(web(big)).getLastLoadedUrl());

		js(activity, "turnToSearch");
		assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A download from the page must queue the task in MzApplication.downloadTasks and send
		// ACTION_START carrying the game to the service. The service itself is not run here.
		js(activity, "downLoadGame", gameJson(1));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("ACTION_START", start.getAction());
		assertEquals("com.example.stargame", ((AppGame) start.getSerializableExtra("appgame")).getAppPackName());
		assertEquals("com.example.stargame", MzApplication.downloadTasks.get(0).getAppPackName());
	}

	@Test
	public void gamePageDownloadsAGameAndOpensTheManager() throws Exception {
		GameH5DetailsPageActivity activity = open(GameH5DetailsPageActivity.class, base + "/webApp/game/2");
		js(activity, "downLoadGame", gameJson(2));
		assertEquals("ACTION_START", shadowOf(app).peekNextStartedService().getAction());
		// Passing null lets runService create the service from the first queued intent and then
		// feed it each later one. After that, an ACTION_VIEW activity is expected, and the task
		// sits in downloadedTasks tagged Downloaded.
		Games.runService(null);
		assertTrue(TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals("Downloaded", MzApplication.downloadedTasks.get(0).getStatusTag());

		js(activity, "turnToAppDownLoad", "");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void olderAndVideoPagesAnswerThePagesQuestions() throws Exception {
		TestServer.logIn("player1", "123456");
		H5DetailsPageActivity old = open(H5DetailsPageActivity.class, base + "/webApp/active");
		assertEquals(true, js(old, "isLogin"));
		assertEquals("player1", js(old, "getUserName"));

		VideoH5DetailsPageActivity video = open(VideoH5DetailsPageActivity.class, base + "/webApp/videodetail/1");
		js(video, "getInputData", "好看");
		// getInputData stores the text and setInputData hands it back. The account id of 1 comes
		// from the login at the start of the test.
		assertEquals("好看", js(video, "setInputData"));
		assertEquals("1", js(video, "getUserAccountId"));
	}

	@Test
	public void adPageLoadsItsAddress() throws Exception {
		// The ad screen takes a relative contUrl, so only the loaded address's suffix is checked,
		// whatever base the screen puts in front.
		Intent intent = new Intent(app, H5Activity.class).putExtra("contUrl", "/webApp/rebate");
		H5Activity ad = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
		String loaded = shadowOf(web(ad)).getLastLoadedUrl();
		assertTrue(loaded, loaded.endsWith("/webApp/rebate"));
		// The screen must stay open after loading.
		assertFalse(ad.isFinishing());
	}
}
