/*
 * Robolectric tests of the rich post editor. The title and body are typed into the editor's
 * fields, and pictures are supplied by writing PNG files into PhotoCache.photos and answering the
 * album activity with RESULT_OK. In the logged-in tests, the first publish tap is followed by
 * Forum.agree(), and later taps then go on to validation and sending. The tests check the length
 * and picture-count toasts, the redirect to login when logged out, and that a published post can
 * be read back through the server's feed and detail calls.
 */
package com.ralreria.center.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.RichEditorActivity;
import com.ralreria.center.activityTools.AlbumActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.utils.photo.PhotoCache;
import com.ralreria.center.utils.photo.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Write a post with a title, text and pictures picked in the album (RichEditorActivity from the feed's publish button). */
@RunWith(RobolectricTestRunner.class)
public class WritePostTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
		// PhotoCache.photos is static, so it is emptied here to keep picks from one test out of
		// the next.
		PhotoCache.photos.clear();
	}

	private static RichEditorActivity open() {
		return Robolectric.buildActivity(RichEditorActivity.class).setup().get();
	}

	/** Taps the album button and hands back the pictures the user picks, as AlbumActivity leaves them. */
	private static void pickPictures(RichEditorActivity activity, int count) throws Exception {
		activity.albumButton.performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
		// The album is told, through the count extra, how many pictures the editor already holds.
		assertEquals(activity.contentEditor.getPhotosSize(), album.getIntExtra("count", -1));
		// Replaces whatever the cache holds with exactly count newly written files, which is the
		// state the editor reads after the album returns.
		PhotoCache.photos.clear();
		for (int i = 0; i < count; i++) {
			File file = new File(RuntimeEnvironment.application.getCacheDir(), "pick" + i + ".png");
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			// The green part varies with i so each picture differs: i = 0, 1 and 2 give 0, 40 and
			// 80.
			bitmap.eraseColor(Color.rgb(200, 40 * i % 256, 90));
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			PhotoItem item = new PhotoItem();
			item.imagePath = file.getAbsolutePath();
			PhotoCache.photos.add(item);
		}
		// The result carries no data; the picks travel only through PhotoCache.photos.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, null);
		// Runs main-looper tasks due within the next 300 ms, so work the editor posted after the
		// result has finished before the assertions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static void write(RichEditorActivity activity, String title, String text) {
		activity.titleEdit.setText(title);
		// The body goes into the editor's last focused text field, the one that exists before any
		// picture is added.
		activity.contentEditor.getLastFocusEdit().setText(text);
	}

	@Test
	public void postWithTextAndPicturesIsPublished() throws Exception {
		TestServer.logIn("player1", "123456");
		final RichEditorActivity activity = open();
		write(activity, "新人报到帖", "大家好，我是新来的");
		pickPictures(activity, 2);
		assertEquals(2, activity.contentEditor.getPhotosSize());
		// Two pictures plus the text block make three editor items.
		assertEquals(3, activity.contentEditor.buildEditorItems().size());

		// The first tap alone does not publish; after Forum.agree() the second tap sends the post.
		activity.publishButton.performClick();
		Forum.agree();
		activity.publishButton.performClick();
		assertTrue(TestServer.waitFor(() -> activity.isFinishing()));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Result code 20 with an mPostId extra is the same shape the user-post list handles when a
		// post screen returns.
		assertEquals(20, shadowOf(activity).getResultCode());
		assertEquals("-1", shadowOf(activity).getResultIntent().getStringExtra("mPostId"));
		assertTrue(TestServer.logged("gamecircle/publishPost ").contains("] POST "));

		String feed = Forum.call("findGameCircle", "page", "1", "rows", "50");
		String mine = feed.substring(feed.indexOf("新人报到帖"));
		// Cuts from this post's imgs array up to the first closing bracket. n URLs containing
		// /upload/ split into n + 1 pieces, so two pictures give 3 pieces, minus one, which is 2.
		String imgs = mine.substring(mine.indexOf("\"imgs\":["), mine.indexOf("]"));
		assertEquals(2, imgs.split("/upload/").length - 1);
		// (?s) lets . cross newlines. The greedy .* keeps the last postId before the title, which
		// is the id in this post's own entry.
		String postId = feed.substring(0, feed.indexOf("新人报到帖")).replaceAll("(?s).*\"postId\":(\\d+).*", "$1");
		assertTrue(Forum.call("findPostDetail", "postId", postId).contains("大家好，我是新来的"));
	}

	@Test
	public void titleAndTextLengthsAreCheckedBeforeSending() throws Exception {
		TestServer.logIn("player1", "123456");
		RichEditorActivity activity = open();
		activity.publishButton.performClick();
		// Done once up front, so the taps below reach the length checks.
		Forum.agree();

		// A one-character title is below the minimum of 2.
		write(activity, "a", "足够长的正文内容");
		activity.publishButton.performClick();
		assertEquals("标题长度范围为 2 - 80", ShadowToast.getTextOfLatestToast());
		// A three-character body is below the minimum of 5.
		write(activity, "标题", "abc");
		activity.publishButton.performClick();
		assertEquals("内容长度范围为 5 - 1000", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void noMoreThanNinePictures() throws Exception {
		TestServer.logIn("player1", "123456");
		RichEditorActivity activity = open();
		// Two separate picks of 4 and 5 add up to the limit of 9.
		pickPictures(activity, 4);
		pickPictures(activity, 5);
		assertEquals(9, activity.contentEditor.getPhotosSize());

		activity.albumButton.performClick();
		assertEquals("发帖不能超过九张图片", ShadowToast.getTextOfLatestToast());
		// At the limit, the album button shows the toast instead of starting the album.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void publishingWithoutLoginOpensLogin() throws Exception {
		// No logIn call, so publishing finds no user.
		RichEditorActivity activity = open();
		write(activity, "游客标题", "游客写的正文");
		activity.publishButton.performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
