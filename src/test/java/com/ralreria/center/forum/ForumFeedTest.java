/*
 * Tests the forum feed against TestServer's seeded posts: rows, liking, opening a post and the
 * banner, refresh, paging to the end, publishing through the editor and deleting through the post
 * page. open builds the activity and waits until the adapter is set and the seeded post is laid
 * out, so every test starts from a loaded feed. Rows are found by their title text through
 * Forum.row, not by position. Flows across activities replay the started intent and its result by
 * hand.
 */
package com.ralreria.center.forum;

import static com.ralreria.center.forum.Forum.laidOut;
import static com.ralreria.center.forum.Forum.row;
import static com.ralreria.center.forum.Forum.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.CircleOfFriendsActivity;
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.RichEditorActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The forum feed as the Piazza page's turnToGameCircle opens it. */
@RunWith(RobolectricTestRunner.class)
public class ForumFeedTest {

	/**
	 * Seeded post title; open waits for it, and the tests expect it to be post id 1.
	 */
	private static final String FIRST_POST = "星际远征开荒心得";

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	private static CircleOfFriendsActivity open() throws Exception {
		final CircleOfFriendsActivity activity = Robolectric.buildActivity(CircleOfFriendsActivity.class).setup().get();
		// Both conditions are needed because the adapter can be set before data arrive; row lays
		// the list out again on every check.
		assertTrue(TestServer.waitFor(() -> activity.recyclerView.getAdapter() != null
				&& row(activity.recyclerView, R.id.bio_text, FIRST_POST) != null));
		return activity;
	}

	@Test
	public void feedShowsPostsLikesOneAndOpensThePostAndTheBanner() throws Exception {
		TestServer.logIn("player1", "123456");
		final CircleOfFriendsActivity activity = open();
		final RecyclerView list = activity.recyclerView;

		View post = row(list, R.id.bio_text, FIRST_POST);
		// The seeded post is expected to show its author's nickname and a like count of 1.
		assertEquals("小木", text(post, R.id.name_text));
		assertEquals("1", text(post, R.id.signature_text));
		post.findViewById(R.id.footer_layout).performClick();
		// The row is looked up again on each check because the list may rebind it after the like;
		// the count should go from 1 to 2.
		assertTrue(TestServer.waitFor(() -> "2".equals(text(row(list, R.id.bio_text, FIRST_POST), R.id.signature_text))));

		// Tapping the header opens the post page, passing the post id and the logged-in account.
		row(list, R.id.bio_text, FIRST_POST).findViewById(R.id.header_layout).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsOfThePostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("postId"));
		assertEquals("player1", opened.getStringExtra("logonName"));

		// Position 0 is the banner. Its image gets a click listener only once its data load, so
		// the test waits for that before clicking, and expects it to open post 1.
		assertTrue(TestServer.waitFor(() -> laidOut(list).getChildAt(0).findViewById(R.id.icon_image).hasOnClickListeners()));
		list.getChildAt(0).findViewById(R.id.icon_image).performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsOfThePostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("1", opened.getStringExtra("postId"));
	}

	@Test
	public void refreshAddsOnlyNewerPostsAndLoadingMoreEndsWithTheFooter() throws Exception {
		final CircleOfFriendsActivity activity = open();
		final RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
		int before = adapter.getItemCount();

		// Added on the server as another account, so only a refresh can bring it into the feed.
		Forum.publish("player2", "刷新出的新帖");
		activity.swipeLayout.setRefreshing(true);
		// Refresh must add exactly the one newer post, and it must land at position 1, right under
		// the banner.
		assertTrue(TestServer.waitFor(() -> adapter.getItemCount() == before + 1));
		assertEquals("刷新出的新帖", text(laidOut(activity.recyclerView).getChildAt(1), R.id.bio_text));

		// Triggers load-more up to ten times, stopping early if isLoadingMore reports true at the
		// check, so a feed that never ends cannot hang the test.
		for (int i = 0; i < 10 && !activity.swipeLayout.isLoadingMore(); i++) {
			final int count = adapter.getItemCount();
			activity.swipeLayout.setLoadingMore(true);
			// The result is not asserted, because a round may leave the count unchanged.
			TestServer.waitFor(() -> adapter.getItemCount() != count);
		}
		int last = adapter.getItemCount() - 1;
		View footer = laidOut(activity.recyclerView).getLayoutManager().findViewByPosition(last);
		// The last item is a footer ViewGroup whose first child holds the end-of-list text.
		assertEquals("没有更多了", ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString());
		Set<String> titles = new HashSet<>();
		// Positions 1 to last-1 skip the banner and the footer. The 4000-pixel layout from laidOut
		// must bind all of them. add returns false on a repeated title, so a page added twice
		// fails.
		for (int i = 1; i < last; i++) {
			View v = activity.recyclerView.getLayoutManager().findViewByPosition(i);
			assertNotNull(v);
			assertTrue(titles.add(text(v, R.id.bio_text)));
		}
	}

	@Test
	public void postWrittenFromTheFeedAppearsAndPostDeletedFromItsPageDisappears() throws Exception {
		TestServer.logIn("player1", "123456");
		final CircleOfFriendsActivity activity = open();
		final RecyclerView list = activity.recyclerView;

		activity.publishButton.performClick();
		ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RichEditorActivity.class.getName(), write.intent.getComponent().getClassName());
		final RichEditorActivity editor = Robolectric.buildActivity(RichEditorActivity.class, write.intent).setup().get();
		editor.titleEdit.setText("从广场发的帖");
		editor.contentEditor.getLastFocusEdit().setText("广场发帖的正文");
		// The first publish click only shows the rules dialog; after agreeing, the second click
		// publishes.
		editor.publishButton.performClick();
		Forum.agree();
		editor.publishButton.performClick();
		assertTrue(TestServer.waitFor(() -> editor.isFinishing()));
		// Replaying the editor's result code and intent to the feed must insert the new row.
		shadowOf(activity).receiveResult(write.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertTrue(TestServer.waitFor(() -> row(list, R.id.bio_text, "从广场发的帖") != null));

		row(list, R.id.bio_text, "从广场发的帖").findViewById(R.id.header_layout).performClick();
		ShadowActivity.IntentForResult read = shadowOf(activity).getNextStartedActivityForResult();
		final DetailsOfThePostActivity post = Robolectric.buildActivity(DetailsOfThePostActivity.class, read.intent).setup().get();
		assertTrue(TestServer.waitFor(() -> post.recyclerView.getAdapter() != null));
		post.deleteButton.performClick();
		// Clicks the confirm button of the delete dialog, using PostDetailTest's helper.
		PostDetailTest.confirm();
		assertTrue(TestServer.waitFor(() -> post.isFinishing()));
		shadowOf(activity).receiveResult(read.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
		// The deleted post's row must be gone while the seeded post stays.
		assertNull(row(list, R.id.bio_text, "从广场发的帖"));
		assertNotNull(row(list, R.id.bio_text, FIRST_POST));
	}

	@Test
	public void likingWithoutLoginOpensTheLoginScreen() throws Exception {
		CircleOfFriendsActivity activity = open();
		// setUp cleared flagS, so liking without a login must open LoginActivity instead.
		row(activity.recyclerView, R.id.bio_text, FIRST_POST).findViewById(R.id.footer_layout).performClick();

		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
