/*
 * Robolectric tests of DownloadActivity's downloading and downloaded lists, run on Wi-Fi. Each
 * test stages tasks, either paused through paused() or already downloaded, before the activity is
 * built. It then clicks buttons in the rows and runs the download service. It checks the (n)
 * counters, the row contents, the ranges saved by DownloadDao, statusTag values and files on disk.
 * A controller returned by Games.runService(null) is passed back in later calls, so the same
 * service instance handles later intents. clickConfirm answers the delete dialog by its button
 * text.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.DownloadDao;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DownloadThreadInfo;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.service.DownloadService;
import com.ralreria.center.service.MultiThreadDownloader;
import com.ralreria.center.util.ApkUtil;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The download manager's downloading and downloaded lists, install, delete, recommendations. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Games.reset();
		Games.wifi(app);
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	/**
	 * Stages a paused task with zero bytes done, in memory and in DownloadDao. Its length is set
	 * to the server file's real size.
	 */
	private AppGame paused(int appId) throws Exception {
		AppGame game = Games.game(appId);
		game.setStatusTag("pause");
		game.setAppLength(TestServer.get(game.getAppDownlUrl()).length);
		MzApplication.instance.addDownloadTask(game);
		new DownloadDao(app).saveTask(new DownloadThreadInfo(0, game.getAppDownlUrl(), game.getAppName(), "", "",
				game.getAppPackName(), 0, game.getAppLength(), 0));
		return game;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void resumedDownloadMovesToDownloadedAndInstallsFromThere() throws Exception {
		AppGame game = paused(1);
		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals("(1)", activity.downloadingCountView.getText().toString());
		View row = Games.row(activity.downloadingList, 0);
		assertEquals("星际远征", text(row, R.id.download_title));
		assertEquals("继续", text(row, R.id.download_btn));

		row.findViewById(R.id.download_btn).performClick();
		// The first run creates the service. The test then waits for the install activity and
		// discards it, so later peeks see only new activities.
		ServiceController<DownloadService> service = Games.runService(null);
		assertTrue(TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		shadowOf(app).getNextStartedActivity();
		Games.runService(service);
		assertEquals("(1)", activity.downloadedCountView.getText().toString());
		assertEquals("(0)", activity.downloadingCountView.getText().toString());

		row = Games.row(activity.downloadedList, 0);
		assertEquals("星际远征", text(row, R.id.text_name_download));
		// The open button of a downloaded row enqueues a request with the system DownloadManager,
		// which the query below finds.
		row.findViewById(R.id.button_open_download).performClick();
		Games.runService(service);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor queued = manager.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		// Sends the completion broadcast with the queued entry's id, which leads to an install
		// intent for the game's apk path.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID))));
		assertTrue(TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + ApkUtil.getApkPath(game.getAppDownlUrl()), install.getDataString());

		// The recommendation list loads from the server, so its adapter is awaited before the
		// three games are checked.
		assertTrue(TestServer.waitFor(() -> activity.resultList.getAdapter() != null));
		assertEquals(3, activity.resultList.getAdapter().getCount());
		assertEquals("三国小兵", ((AppGame) activity.resultList.getAdapter().getItem(0)).getAppName());
	}

	@Test
	public void aDownloadFinishingBesideADownloadedRowJoinsTheDownloadedList() throws Exception {
		AppGame done = Games.game(3);
		done.setStatusTag("Downloaded");
		MzApplication.instance.addDownloadedTask(done);
		AppGame game = paused(1);
		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// The finished game is staged first, so it takes row 0 of the downloaded list.
		assertEquals(done.getAppName(), text(Games.row(activity.downloadedList, 0), R.id.text_name_download));

		Games.row(activity.downloadingList, 0).findViewById(R.id.download_btn).performClick();
		Games.runService(null);
		assertTrue(TestServer.waitFor(() -> MzApplication.downloadedTasks.size() == 2));
		// The newly finished game is appended after the existing row, at index 1.
		assertEquals(game.getAppName(), text(Games.row(activity.downloadedList, 1), R.id.text_name_download));
	}

	@Test
	public void aDownloadWhoseConnectionFailsShowsPausedAndResumes() throws Exception {
		AppGame game = paused(1);
		game.setStatusTag("downloading");
		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		String server = System.getProperty("server.url");
		// Port 1 on localhost makes every connection fail. The old value is restored in finally,
		// so later code reaches the server again.
		System.setProperty("server.url", "http://127.0.0.1:1");
		try {
			// as DownloadService starts it once the file is set up
			new MultiThreadDownloader(app, game, 1).start();
			assertTrue(TestServer.waitFor(() -> "继续".equals(text(Games.row(activity.downloadingList, 0), R.id.download_btn))));
		} finally {
			System.setProperty("server.url", server);
		}
		ServiceController<DownloadService> service = Games.runService(null);
		// After the failure, the resume button runs the download to completion on the same
		// service.
		Games.row(activity.downloadingList, 0).findViewById(R.id.download_btn).performClick();
		Games.runService(service);
		assertTrue(TestServer.waitFor(() -> MzApplication.downloadedTasks.size() == 1));
	}

	@Test
	public void deletingAPausedDownloadDropsItsSavedRanges() throws Exception {
		AppGame game = paused(2);
		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();

		Games.row(activity.downloadingList, 0).findViewById(R.id.removeDownload).performClick();
		// Deleting waits for the dialog's confirm button before anything is removed.
		clickConfirm();
		Games.runService(null);

		assertTrue(TestServer.waitFor(() -> "(0)".contentEquals(activity.downloadingCountView.getText())));
		assertTrue(new DownloadDao(app).queryByUrl(game.getAppDownlUrl()).isEmpty());
		assertEquals(0, activity.downloadingList.getAdapter().getCount());
		assertEquals("normal", game.getStatusTag());
	}

	@Test
	public void deletingADownloadDeletesThatGameWhenAnotherPausesFirst() throws Exception {
		AppGame deleted = paused(1), kept = paused(2);
		deleted.setStatusTag("downloading");
		kept.setStatusTag("downloading");
		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		// Row 1 (kept) is tapped to pause before row 0 (deleted) is removed, so the deletion has
		// to act on its own row and not on the one that paused first.
		Games.row(activity.downloadingList, 1).findViewById(R.id.download_btn).performClick();
		Games.row(activity.downloadingList, 0).findViewById(R.id.removeDownload).performClick();
		clickConfirm();
		ServiceController<DownloadService> service = Games.runService(null);
		// both downloads report their pause in the order asked, as MultiThreadDownloader posts it
		for (AppGame game : new AppGame[] { kept, deleted }) {
			EventBus.getDefault().post(new DownloadUpdateEvent(game.getAppPackName(), 0, "0KB/s", 0L, game.getAppLength(), "pause"));
		}
		Games.runService(service);

		assertTrue(TestServer.waitFor(() -> "(1)".contentEquals(activity.downloadingCountView.getText())));
		assertEquals(kept.getAppName(), text(Games.row(activity.downloadingList, 0), R.id.download_title));
		assertEquals("normal", deleted.getStatusTag());
	}

	@Test
	public void deletingADownloadedGameRemovesItsApk() throws Exception {
		// The MzApplication flag is set here before the activity is built.
		MzApplication.flagS = true;
		AppGame game = Games.game(3);
		game.setStatusTag("Downloaded");
		MzApplication.instance.addDownloadedTask(game);
		File apk = new File(ApkUtil.getApkPath(game.getAppDownlUrl()));
		// Writes the apk to disk so its removal can be observed.
		Files.write(apk.toPath(), TestServer.get(game.getAppDownlUrl()));
		final DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertEquals("(1)", activity.downloadedCountView.getText().toString());

		Games.row(activity.downloadedList, 0).findViewById(R.id.button_delete_download).performClick();
		clickConfirm();

		assertTrue(TestServer.waitFor(() -> "(0)".contentEquals(activity.downloadedCountView.getText())));
		assertFalse(apk.exists());
		assertTrue(MzApplication.downloadedTasks.isEmpty());
	}

	private static void clickConfirm() {
		// Looks in the latest dialog for views showing the confirm-delete text and clicks the
		// first one. If there is no match, get(0) throws.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, "确认删除", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
