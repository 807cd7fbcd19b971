/*
 * Covers choosing the profile background in SelectBgActivity, either from the server's gallery
 * grid or from a photo picked on the device. open waits for the grid's adapter, which arrives
 * asynchronously, before any test touches it. Both successful paths end with the activity
 * finishing and the active account holding a server upload path. The third test pauses ImageLoader
 * so the picture is never cached locally, and checks that the click then sends nothing and only
 * shows the slow-network toast.
 */
package com.ralreria.center.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.SelectBgActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.util.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile background from the server's gallery or an own photo (SelectBgActivity). */
@RunWith(RobolectricTestRunner.class)
public class SelectBgTest {

	private SelectBgActivity select;

	@Before
	public void setUp() throws Exception {
		MzApplication.flagS = false;
		TestServer.logInFresh("player1", "123456");
	}

	/**
	 * The grid's adapter is set only after the gallery list is loaded, so every test must go
	 * through this method before using the grid.
	 */
	private void open() throws Exception {
		select = Robolectric.buildActivity(SelectBgActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> select.backgroundGrid.getAdapter() != null));
	}

	@Test
	public void aGalleryPictureBecomesTheBackground() throws Exception {
		open();
		assertEquals(3, select.backgroundGrid.getAdapter().getCount());
		// Item 1 is the grass picture. The wait makes sure UserManager can resolve a local file
		// for its URL before the click; without that file the click takes the slow-network path.
		final String url = (String) select.backgroundGrid.getAdapter().getItem(1);
		assertTrue(url.endsWith("/upload/bg_grass.jpg"));
		assertTrue(TestServer.waitFor(() -> UserManager.resolveLocalPath(url) != null));

		select.backgroundGrid.performItemClick(null, 1, 1);
		assertTrue(TestServer.waitFor(() -> select.isFinishing()));
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The stored URL is an upload path starting with bg1_, not the gallery URL, so the chosen
		// picture went through the server.
		assertTrue(new UserAccountDao(select).getActiveAccount().getBackgroundUrl().startsWith("/upload/bg1_"));
		// Advances the main looper three seconds so that a delayed slow-network toast would have
		// appeared if one had been scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotEquals("当前网速过慢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOwnPhotoFromTheGalleryIsUploaded() throws Exception {
		open();
		// Writes a real 40x30 PNG into the cache directory, so the pick result points at a file
		// that can be decoded and uploaded.
		File photo = new File(select.getCacheDir(), "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFCC3366);
		try (OutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		select.chooseButton.performClick();
		// The chooser dialog's tv_photo entry starts a pick for a result. That result is then
		// delivered by hand, carrying the file's Uri.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		assertTrue(TestServer.waitFor(() -> select.isFinishing()));
		assertTrue(new UserAccountDao(select).getActiveAccount().getBackgroundUrl().startsWith("/upload/bg1_"));
		assertTrue(TestServer.logged("user/uploadBackgroundImg ").contains("] POST "));
	}

	@Test
	public void aPictureNotLoadedYetSendsNothingAndTellsTheNetworkIsSlow() throws Exception {
		// Pausing ImageLoader keeps item 0 from being cached. The resume sits in finally so that a
		// failure here does not leave the shared loader paused for later tests.
		ImageLoader.getInstance().pause();
		try {
			open();
			select.backgroundGrid.performItemClick(null, 0, 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		} finally {
			ImageLoader.getInstance().resume();
		}

		assertEquals("当前网速过慢", ShadowToast.getTextOfLatestToast());
		assertFalse(select.isFinishing());
		// The background URL is still empty, so nothing was saved.
		assertEquals("", new UserAccountDao(select).getActiveAccount().getBackgroundUrl());
	}
}
