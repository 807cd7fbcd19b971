/*
 * Robolectric tests of the download control on GameActivity, for an AppGame passed in the appgame
 * extra. Games.runService runs the download service that the tap started. The tests then follow
 * the task through MzApplication.downloadTasks and downloadedTasks, the ranges saved by
 * DownloadDao, the bytes on disk compared with the server's, and the install intent. The
 * mobile-data test never calls Games.wifi, so it exercises the confirm dialog and the saveflow
 * preference.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.DownloadDao;
import com.ralreria.center.dialog.ConfirmDialog;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DownloadThreadInfo;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.util.PrefsHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Download a game from its page with progress, resume a paused one; the mobile-data guard. */
@RunWith(RobolectricTestRunner.class)
public class DownloadGameTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Games.reset();
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	private GameActivity open(AppGame game) {
		return Robolectric.buildActivity(GameActivity.class, new Intent(app, GameActivity.class).putExtra("appgame", game))
				.setup().get();
	}

	@Test
	public void downloadOnWifiFetchesTheApkAndOffersToInstallIt() throws Exception {
		Games.wifi(app);
		AppGame game = Games.game(1);
		final GameActivity activity = open(game);
		// The tap shows the start toast and switches the button to its pause label before the
		// service runs.
		activity.actionLayout.performClick();
		assertEquals("下载星际远征", ShadowToast.getTextOfLatestToast());
		assertEquals("暂停", activity.actionButton.getText().toString());
		// Passing null creates a new service controller, because none exists yet.
		Games.runService(null);
		assertEquals("com.example.stargame", MzApplication.downloadTasks.get(0).getAppPackName());
		assertTrue(MzApplication.downloadedTasks.isEmpty());

		// Finishing is awaited through both the install label and an activity started on the
		// application.
		assertTrue(TestServer.waitFor(() -> "安装".contentEquals(activity.actionButton.getText())
				&& shadowOf(app).peekNextStartedActivity() != null));
		File apk = new File(ApkUtil.getApkPath(game.getAppDownlUrl()));
		assertArrayEquals(TestServer.get(game.getAppDownlUrl()), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Once complete, the saved ranges are removed and the task moves from the downloading list
		// to the downloaded list.
		assertTrue(new DownloadDao(app).queryByUrl(game.getAppDownlUrl()).isEmpty());
		assertTrue(MzApplication.downloadTasks.isEmpty());
		assertEquals("com.example.stargame", MzApplication.downloadedTasks.get(0).getAppPackName());
	}

	@Test
	public void resumingAPausedDownloadContinuesFromItsSavedRange() throws Exception {
		Games.wifi(app);
		AppGame game = Games.game(2);
		byte[] whole = TestServer.get(game.getAppDownlUrl());
		// Stages a paused task with the full length known and 150 bytes done, both in memory and
		// as a saved thread record.
		game.setStatusTag("pause");
		game.setAppLength(whole.length);
		game.setFinished(150);
		MzApplication.instance.addDownloadTask(game);
		new DownloadDao(app).saveTask(new DownloadThreadInfo(0, game.getAppDownlUrl(), game.getAppName(), game.getAppIconUrl(),
				game.getAppContUrl(), game.getAppPackName(), 0, whole.length, 150));
		File apk = new File(ApkUtil.getApkPath(game.getAppDownlUrl()));
		// The first 150 bytes are '#' rather than the server's bytes, so the final file shows they
		// were kept and not fetched again.
		byte[] kept = new byte[150];
		Arrays.fill(kept, (byte) '#');
		try (RandomAccessFile part = new RandomAccessFile(apk, "rw")) {
			part.write(kept);
		}

		final GameActivity activity = open(game);
		// A paused task shows the resume label when the page opens.
		assertEquals("继续", activity.actionButton.getText().toString());
		activity.actionLayout.performClick();
		assertEquals("继续下载三国小兵", ShadowToast.getTextOfLatestToast());
		Games.runService(null);

		assertTrue(TestServer.waitFor(() -> "安装".contentEquals(activity.actionButton.getText())));
		byte[] file = Files.readAllBytes(apk.toPath());
		assertEquals(whole.length, file.length);
		assertArrayEquals(kept, Arrays.copyOfRange(file, 0, 150));
		// The rest of the file equals the server bytes from offset 150, so the request continued
		// from the saved range.
		assertArrayEquals(Arrays.copyOfRange(whole, 150, whole.length), Arrays.copyOfRange(file, 150, file.length));
	}

	@Test
	public void onMobileDataTheUserIsAskedFirstAndSaveflowStillBlocks() throws Exception {
		// Without Games.wifi, the network counts as mobile data.
		GameActivity activity = open(Games.game(3));

		activity.actionLayout.performClick();
		ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		// Confirming the dialog is still refused while saveflow is not turned off, so no service
		// starts and the label stays the same.
		confirm.confirmButton.performClick();
		assertEquals("当前为非wifi网络，不支持下载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("下载", activity.actionButton.getText().toString());

		new PrefsHelper(app).putBooleanAndCommit("saveflow", false);
		// Clears the recorded dialog, so the null check below shows that no new dialog appeared.
		ShadowDialog.reset();
		activity.actionLayout.performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("下载消消乐园", ShadowToast.getTextOfLatestToast());
		assertEquals("ACTION_START", shadowOf(app).getNextStartedService().getAction());
	}
}
