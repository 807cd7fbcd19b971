/*
 * Simulates the host reporting that the game's package was installed, and follows it through the
 * app: the download screen's count, the my-games row, launching through the package manager,
 * opening the game page and starting an uninstall. Each test begins with app 1 as the server lists
 * it, tagged Downloaded and added to the downloaded tasks. Its apk is written from the server's
 * bytes, so install handling has a real file to keep or delete. The receiver is called directly
 * and the main looper idled, so work it posts runs before the assertions.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.activity.MyGameActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.receiver.AppInstallReceiver;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.util.PrefsHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The host reports an install; my games lists it, opens its page, launches and uninstalls it. */
@RunWith(RobolectricTestRunner.class)
public class InstalledGamesTest {

	private Application app;
	private AppGame game;
	/**
	 * The apk written in setUp; the tests check whether install handling keeps it or removes it.
	 */
	private File apk;

	@Before
	public void setUp() throws Exception {
		app = Games.reset();
		game = Games.game(1);
		game.setStatusTag("Downloaded");
		// The game is registered as downloaded before any broadcast, so every test starts from the
		// state a finished download leaves.
		MzApplication.instance.addDownloadedTask(game);
		// The file goes to the path ApkUtil derives from the download URL; Games.reset pointed
		// external storage at the parent of the service's download folder.
		apk = new File(ApkUtil.getApkPath(game.getAppDownlUrl()));
		Files.write(apk.toPath(), TestServer.get(game.getAppDownlUrl()));
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	/** The host reports a package change to the receiver the manifest declares. */
	private void hostInstalls(String action) {
		// The receiver is called directly with a package: URI naming the game, in the form the
		// system uses; idling the main looper then runs anything it posted.
		new AppInstallReceiver().onReceive(app, new Intent(action, Uri.parse("package:com.example.stargame")));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void installedGameShowsInMyGamesAndLaunches() throws Exception {
		// The download screen exists before the install is reported. After the report the test
		// expects its downloaded count to read (0) and the game to appear in installedGames tagged
		// installed.
		DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		hostInstalls(Intent.ACTION_PACKAGE_ADDED);
		assertEquals("com.example.stargame", ShadowToast.getTextOfLatestToast());
		assertEquals("(0)", downloads.downloadedCountView.getText().toString());
		assertEquals("installed", MzApplication.installedGames.get(0).getStatusTag());
		// With no preference set, the apk stays. The second test sets the boolean "unread"
		// preference and expects the file to be gone instead.
		assertTrue(apk.exists());

		MyGameActivity mine = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		// Games.row lays the list out 480 pixels wide before taking the child, since a list that
		// was never laid out has no row views.
		View row = Games.row(mine.listView, 0);
		assertEquals("星际远征", ((TextView) row.findViewById(R.id.tvGameName)).getText().toString());
		assertEquals("尚未体验", ((TextView) row.findViewById(R.id.tvGameExperienceTime)).getText().toString());

		// Robolectric's package manager resolves nothing unless told to, so a launcher activity
		// for the package is registered here. The detail button must then start exactly that
		// MainActivity; the last test skips this step and expects the not-installed toast.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.stargame");
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = "com.example.stargame";
		main.activityInfo.name = "com.example.stargame.MainActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);
		row.findViewById(R.id.btnGameDetail).performClick();
		assertEquals("com.example.stargame.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		row.findViewById(R.id.tvGameOpen).performClick();
		Intent page = shadowOf(mine).getNextStartedActivity();
		// The started intent is fed to a real GameActivity to check that an installed game's
		// action button reads differently from the download text seen on the ad-opened page.
		GameActivity detail = Robolectric.buildActivity(GameActivity.class, page).setup().get();
		assertEquals("星际远征", detail.nameText.getText().toString());
		assertEquals("进入游戏", detail.actionButton.getText().toString());

		row.findViewById(R.id.tvGameRemove).performClick();
		Intent uninstall = shadowOf(mine).getNextStartedActivity();
		// Removal goes through the system's ACTION_DELETE on the package URI; the app does not
		// uninstall the package itself.
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.stargame", uninstall.getDataString());
	}

	@Test
	public void withDeleteAfterInstallTheApkGoesOnceInstalled() throws Exception {
		new PrefsHelper(app).putBooleanAndCommit("unread", true);
		Robolectric.buildActivity(DownloadActivity.class).setup();
		hostInstalls(Intent.ACTION_PACKAGE_ADDED);
		assertFalse(apk.exists());
	}

	@Test
	public void launchingAGameThatIsGoneSaysSo() throws Exception {
		Robolectric.buildActivity(DownloadActivity.class).setup();
		hostInstalls(Intent.ACTION_PACKAGE_ADDED);
		MyGameActivity mine = Robolectric.buildActivity(MyGameActivity.class).setup().get();
		Games.row(mine.listView, 0).findViewById(R.id.btnGameDetail).performClick();
		assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
	}
}
