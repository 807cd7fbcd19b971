/*
 * Checks the update flow: TestServer reports a newer version, the app shows the update dialog
 * tagged "dialog", and the dialog's confirm button starts DownloadService with ACTION_UPDATE.
 * Robolectric's DownloadManager only records requests and does no download. The first test
 * therefore finds the queued request, writes the served bytes to its destination itself and
 * broadcasts completion. It then expects a VIEW intent for the stored file. The settings row must
 * reach the same dialog, or a toast when the installed version is current.
 */
package com.ralreria.center.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.activity.SetUpActivity;
import com.ralreria.center.dialog.AppUpdateFragDialog;
import com.ralreria.center.service.DownloadService;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** The server names a newer version; the main screen offers it, accepting downloads and installs it; the same from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void newerVersionIsOfferedAndAcceptingDownloadsAndInstallsIt() throws Exception {
		TestServer.start();
		Host.network(true, false);
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog is waited for, not looked up once, because the version check answers
		// asynchronously.
		AppUpdateFragDialog dialog = shownDialog(main);
		assertEquals("修复已知问题",
				((TextView) dialog.getDialog().findViewById(R.id.textview_update_details)).getText().toString());

		// Confirming does not download directly; it starts DownloadService, which is checked next.
		dialog.getDialog().findViewById(R.id.btn_update_dialog_confirm).performClick();
		Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		assertEquals("ACTION_UPDATE", service.getAction());

		// The host's DownloadManager fetches the queued file to its destination and says it is complete.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		// The query returns the requests queued through this manager; the first row is taken to be
		// the one the service queued.
		DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor queued = manager.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		// The row id links the shadow request to the completion broadcast sent below.
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
		// Writes the bytes TestServer serves for the request's URI to the request's destination
		// file, doing the work a real download would.
		Files.write(Paths.get(request.getDestination().getPath()), TestServer.get(request.getUri().toString()));
		// The completion broadcast carries the same id, which lets the app match it to its update
		// download and start the installer.
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The install activity is started on the application rather than on main, so the
		// application shadow is polled.
		assertTrue(TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + new File(Environment.getExternalStorageDirectory(), "mzywDowload/"
				+ request.getUri().getLastPathSegment()).getAbsolutePath(), install.getDataString());
	}

	@Test
	public void settingsAskTheSameCheck() throws Exception {
		TestServer.start();
		final SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.findViewById(R.id.update_row).performClick();
		shownDialog(setUp);
	}

	@Test
	public void noDialogWhenTheAppIsTheLatestVersion() throws Exception {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// The package manager shadow's versionName is changed before SetUpActivity is built. With
		// "3.02.0" installed, the check answers with the toast and no dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.02.0";
		final SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.findViewById(R.id.update_row).performClick();
		assertTrue("the answer", TestServer.waitFor(() -> "当前版本无需更新".equals(ShadowToast.getTextOfLatestToast())));
		// No fragment is tagged "dialog", so the toast was the only answer.
		assertNull(setUp.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	/**
	 * Polls the activity's fragment manager until a fragment tagged "dialog" exists and returns it
	 * as the update dialog. The assertion fails with its message if the fragment never appears.
	 */
	private static AppUpdateFragDialog shownDialog(final AppCompatActivity activity) throws InterruptedException {
		assertTrue("the update dialog", TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null));
		return (AppUpdateFragDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
	}
}
