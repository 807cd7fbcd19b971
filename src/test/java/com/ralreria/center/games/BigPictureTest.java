/*
 * Robolectric tests of the full-screen picture screens. ShowImageFromWebActivity pages through the
 * URLs in its urls extra, starting at the index in postion, shows a one-based page counter and
 * saves the shown picture under external storage. SeeBigPicActivity shows one chat picture, given
 * either as a server path or as a local file URI. Games.reset supplies the application before each
 * test, and Games.dropScreens runs after each test.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.SeeBigPicActivity;
import com.ralreria.center.activity.ShowImageFromWebActivity;
import com.ralreria.center.util.Md5Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pictures full screen, one from the support chat or several from a web page, saved on request. */
@RunWith(RobolectricTestRunner.class)
public class BigPictureTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Games.reset();
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	@Test
	public void webPicturesPageWithACounterAndTheShownOneIsSaved() throws Exception {
		String base = TestServer.start();
		ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "/upload/icon1.png", base + "/upload/icon2.png",
				base + "/upload/icon3.png"));
		// Starting at index 1 of three pictures gives the one-based counter 2/3.
		Intent intent = new Intent(app, ShowImageFromWebActivity.class).putStringArrayListExtra("urls", urls).putExtra("postion", 1);
		ShowImageFromWebActivity activity = Robolectric.buildActivity(ShowImageFromWebActivity.class, intent).setup().get();
		TextView counter = (TextView) activity.findViewById(R.id.page_number_text);
		assertEquals("2/3", counter.getText().toString());

		((ViewPager) activity.findViewById(R.id.image_viewpager)).setCurrentItem(2);
		assertEquals("3/3", counter.getText().toString());
		activity.findViewById(R.id.save_button).performClick();
		// The save folder is the external storage root joined with Md5Util.downloadDir.
		File dir = new File(Environment.getExternalStorageDirectory() + Md5Util.downloadDir);
		// The save finishes asynchronously, so the test waits for its toast before looking at the
		// folder.
		assertTrue(TestServer.waitFor(() -> ("图片下载至:" + dir).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("图片下载至:" + dir, ShadowToast.getTextOfLatestToast());
		File[] saved = dir.listFiles();
		// Exactly one file is written, and its bytes match the third URL, the shown picture, not
		// the start picture.
		assertEquals(1, saved.length);
		assertArrayEquals(TestServer.get(urls.get(2)), Files.readAllBytes(saved[0].toPath()));
	}

	@Test
	public void aSingleWebPictureShowsNoCounter() throws Exception {
		// A list of one URL with no postion extra.
		ArrayList<String> urls = new ArrayList<>(Arrays.asList(TestServer.start() + "/upload/icon1.png"));
		ShowImageFromWebActivity activity = Robolectric.buildActivity(ShowImageFromWebActivity.class,
				new Intent(app, ShowImageFromWebActivity.class).putStringArrayListExtra("urls", urls)).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.page_number_text).getVisibility());
	}

	@Test
	public void aChatPictureFromTheServerFillsTheScreen() throws Exception {
		// A server-relative path loads in the background, so the drawable is awaited.
		final SeeBigPicActivity activity = Robolectric.buildActivity(SeeBigPicActivity.class,
				new Intent(app, SeeBigPicActivity.class).putExtra("imageUrl", "/upload/icon2.png")).setup().get();
		assertTrue(TestServer.waitFor(() -> activity.bigImageView.getDrawable() != null));
	}

	@Test
	public void aLocalChatPictureIsShownFromItsUri() throws Exception {
		File png = new File(app.getCacheDir(), "chat.png");
		Files.write(png.toPath(), TestServer.get("/upload/icon3.png"));
		SeeBigPicActivity activity = Robolectric.buildActivity(SeeBigPicActivity.class,
				new Intent(app, SeeBigPicActivity.class).putExtra("bitmapUri", "file://" + png.getAbsolutePath())).setup().get();
		assertNotNull(activity.bigImageView.getDrawable());
	}
}
