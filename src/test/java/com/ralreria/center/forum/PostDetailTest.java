/*
 * Tests the post page against TestServer: content and comments, commenting, replying, liking,
 * local comment checks, deletion by the author and reporting by others. open fills the intent the
 * way a feed row does. It waits until the adapter is set or the deleted view shows, so it also
 * serves for a removed post. The first comment in a session only shows the rules dialog, so tests
 * send once, agree with Forum.agree, then send again. confirm finds a dialog button by its text
 * and is also used by ForumFeedTest.
 */
package com.ralreria.center.forum;

import static com.ralreria.center.forum.Forum.row;
import static com.ralreria.center.forum.Forum.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post opened from a feed row: content, comments, reply, like, report, delete. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	/** Opens the post with the extras a feed row puts (author's account and id, post id, like state). */
	private static DetailsOfThePostActivity open(String author, String authorId, String postId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.application, DetailsOfThePostActivity.class);
		intent.putExtra("logonName", author);
		intent.putExtra("postId", postId);
		intent.putExtra("accountId", authorId);
		// isLike 0 opens the post as not yet liked by the viewer.
		intent.putExtra("isLike", 0);
		final DetailsOfThePostActivity activity = Robolectric.buildActivity(DetailsOfThePostActivity.class, intent).setup().get();
		// A live post ends the wait with an adapter; a deleted one ends it with deletedView
		// visible instead.
		assertTrue(TestServer.waitFor(() -> activity.recyclerView.getAdapter() != null || activity.deletedView.getVisibility() == View.VISIBLE));
		return activity;
	}

	private static View likeRow(RecyclerView list) {
		// The first laid-out row containing a row_subtitle view is taken as the like bar. A
		// missing bar fails the test here instead of returning null.
		Forum.laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.row_subtitle) != null) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no like bar");
	}

	private static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static void send(DetailsOfThePostActivity activity, String text) {
		activity.commentEdit.setText(text);
		activity.sendButton.performClick();
	}

	static void confirm() {
		// Walks the latest dialog's decor view for a Button carrying the confirm text and clicks
		// it.
		View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertNotNull(found);
		found.performClick();
	}

	/**
	 * Depth-first search: checks the view itself, then each child in order, returning the first
	 * matching Button or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void postShowsContentAndTakesACommentAReplyAndALike() throws Exception {
		TestServer.logIn("player2", "abcdef");
		final DetailsOfThePostActivity activity = open("player1", "1", "1");
		final RecyclerView list = activity.recyclerView;

		// Seeded post 1 with its title, body and a comment. The report button shows because the
		// viewer is not the author.
		assertNotNull(row(list, R.id.summary_text, "星际远征开荒心得"));
		assertNotNull(row(list, R.id.intro_text, "先升级主舰，再去探索外环星系。"));
		View comment = row(list, R.id.intro_text, "学到了，谢谢！");
		assertEquals("阿花", text(comment, R.id.name_text));
		assertEquals(View.VISIBLE, activity.reportButton.getVisibility());

		// This send only brings up the rules dialog; the send after agreeing is the one that
		// posts.
		send(activity, "说得好");
		Forum.agree();
		send(activity, "说得好");
		assertTrue(TestServer.waitFor(() -> toastIs("评论成功") && row(list, R.id.intro_text, "说得好") != null));
		// A successful comment clears the input field.
		assertEquals("", activity.commentEdit.getText().toString());

		// Tapping a comment's header fills in the reply prefix. The server is expected to store
		// only the text after it, as the findComment check shows.
		row(list, R.id.intro_text, "学到了，谢谢！").findViewById(R.id.header_layout).performClick();
		assertEquals("回复阿花:", activity.commentEdit.getText().toString());
		send(activity, "回复阿花:同意");
		assertTrue(TestServer.waitFor(() -> row(list, R.id.intro_text, "回复阿花:同意") != null));
		assertTrue(Forum.call("findComment", "postId", "1", "rows", "50").contains("\"content\":\"同意\""));

		// commenting does not like the post: back hands the feed row isLike false
		activity.backButton.performClick();
		// Back returns a bundle whose isLike stays false, because commenting does not like the
		// post.
		assertFalse(shadowOf(activity).getResultIntent().getBundleExtra("bundle").getBoolean("isLike"));
	}

	@Test
	public void aCommentOnAPostThatDidNotLoadIsStillSent() throws Exception {
		TestServer.logIn("player2", "abcdef");
		// Points server.url at port 1 on loopback, so the first load fails with the network toast.
		// The value is restored in finally, so the comment that follows reaches the real server.
		String server = System.getProperty("server.url");
		System.setProperty("server.url", "http://127.0.0.1:1");
		final DetailsOfThePostActivity activity;
		try {
			Intent intent = new Intent(RuntimeEnvironment.application, DetailsOfThePostActivity.class)
					.putExtra("logonName", "player1").putExtra("postId", "1").putExtra("accountId", "1");
			activity = Robolectric.buildActivity(DetailsOfThePostActivity.class, intent).setup().get();
			assertTrue(TestServer.waitFor(() -> toastIs("请检查您的网络")));
		} finally {
			System.setProperty("server.url", server);
		}
		send(activity, "先评论");
		Forum.agree();
		send(activity, "先评论");
		assertTrue(TestServer.waitFor(() -> toastIs("评论成功")));
	}

	@Test
	public void commentsAreCheckedBeforeSending() throws Exception {
		// A guest comment opens the login screen instead of being sent.
		DetailsOfThePostActivity guest = open("player1", "1", "1");
		send(guest, "游客评论");
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		TestServer.logIn("player2", "abcdef");
		final DetailsOfThePostActivity activity = open("player1", "1", "1");
		// "x" only brings up the rules dialog; after agreeing, a blank comment is refused locally.
		send(activity, "x");
		Forum.agree();
		send(activity, "   ");
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		// Three comments go through one after another, each waiting for the field to clear and for
		// at least n toasts so far.
		for (int i = 1; i <= 3; i++) {
			final int n = i;
			send(activity, "第" + i + "条");
			assertTrue(TestServer.waitFor(() -> activity.commentEdit.getText().length() == 0 && ShadowToast.shownToastCount() >= n));
		}
		// A fourth comment in quick succession is refused with the rate message and must never
		// reach the server.
		send(activity, "第4条");
		assertEquals("当前评论速度过快", ShadowToast.getTextOfLatestToast());
		assertFalse(Forum.call("findComment", "postId", "1", "rows", "50").contains("第4条"));
	}

	@Test
	public void ownPostIsDeletedAfterConfirmingAndThenShowsAsDeleted() throws Exception {
		// A fresh post owned by the first account, so deleting it leaves the seeded posts other
		// tests rely on.
		String postId = Forum.publish("player1", "要删除的帖子");
		TestServer.logIn("player1", "123456");
		final DetailsOfThePostActivity activity = open("player1", "1", postId);
		assertEquals(View.GONE, activity.reportButton.getVisibility());
		assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());

		activity.deleteButton.performClick();
		confirm();
		assertTrue(TestServer.waitFor(() -> activity.isFinishing()));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Pins result code 20 and the mPostId extra that are carried back to the feed.
		assertEquals(20, shadowOf(activity).getResultCode());
		assertEquals(postId, shadowOf(activity).getResultIntent().getStringExtra("mPostId"));

		// Reopening shows the deleted view and toast, and a comment on it gets the same toast.
		DetailsOfThePostActivity again = open("player1", "1", postId);
		assertEquals(View.VISIBLE, again.deletedView.getVisibility());
		assertEquals("该帖已被删除", ShadowToast.getTextOfLatestToast());
		send(again, "还在吗");
		assertEquals("该帖已被删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void someoneElsesPostIsLikedAndReportedNotDeleted() throws Exception {
		TestServer.logIn("player1", "123456");
		final DetailsOfThePostActivity activity = open("player2", "2", "2");
		assertEquals(View.GONE, activity.deleteButton.getVisibility());
		// The expected count is read from the bar before the click and raised by one, e.g. 3
		// becomes 4; the bar is found again on each check.
		final String liked = String.valueOf(Integer.parseInt(text(likeRow(activity.recyclerView), R.id.row_title)) + 1);
		likeRow(activity.recyclerView).findViewById(R.id.footer_layout).performClick();
		assertTrue(TestServer.waitFor(() -> liked.equals(text(likeRow(activity.recyclerView), R.id.row_title))));

		activity.reportButton.performClick();
		confirm();
		assertTrue(TestServer.waitFor(() -> toastIs("举报成功")));
		assertFalse(activity.isFinishing());
		// Reporting keeps the post on the server with its content.
		assertTrue(Forum.call("findPostDetail", "postId", "2").contains("社区公约"));
	}
}
