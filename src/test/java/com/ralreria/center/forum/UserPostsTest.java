/*
 * Robolectric tests of the user-post screens, run against the local test server. They cover the
 * own-posts list of a logged-in user, another user's posts opened from a feed avatar, and the
 * collection screen's title bar. Each test builds an activity and waits with TestServer.waitFor
 * until the list holds the expected row. It then clicks views and reads the activity started next
 * from the activity's shadow. The row, laidOut and text helpers come from Forum.
 */
package com.ralreria.center.forum;

import static com.ralreria.center.forum.Forum.laidOut;
import static com.ralreria.center.forum.Forum.row;
import static com.ralreria.center.forum.Forum.text;
import static org.junit.Assert.assertEquals;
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
import com.ralreria.center.activity.IconUserBlogsActivity;
import com.ralreria.center.activity.UserBlogsActivity;
import com.ralreria.center.activity.UserCollectionActivity;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.views.CommonTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My posts (from the Me tab), another user's posts (from a feed avatar), my collection (by an intent naming it). */
@RunWith(RobolectricTestRunner.class)
public class UserPostsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Resets the static helper instance and the MzApplication flag, so each test starts from
		// the same static state.
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	@Test
	public void myPostsListOnlyMineOpenAPostAndEndWithTheEmptyFooter() throws Exception {
		// Publishes a fresh post as player2 before logging in as player2, so the own-posts list
		// has a post known to be this user's.
		Forum.publish("player2", "阿花的新帖");
		TestServer.logIn("player2", "abcdef");
		final UserBlogsActivity activity = Robolectric.buildActivity(UserBlogsActivity.class).setup().get();
		final RecyclerView list = activity.recyclerView;
		// The list fills only after the server answers, so the test waits for both the adapter and
		// the new row instead of checking once.
		assertTrue(TestServer.waitFor(() -> list.getAdapter() != null && row(list, R.id.bio_text, "阿花的新帖") != null));
		assertTrue(row(list, R.id.bio_text, "社区公约") != null);
		// This seeded post is shown in the feed test below under another user's avatar, so it must
		// not appear in player2's own list.
		assertNull(row(list, R.id.bio_text, "星际远征开荒心得"));

		// Clicking a row's header layout starts the details screen, with the post id passed as a
		// string extra.
		row(list, R.id.bio_text, "社区公约").findViewById(R.id.header_layout).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsOfThePostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("postId"));
		activity.msgButton.performClick();
		assertEquals(UserMsgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The item count is taken before loading more, and the observer records where the next
		// insertion starts. The recorded start stays -1 if nothing is inserted.
		final int count = list.getAdapter().getItemCount();
		final int[] inserted = {-1};
		list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int start, int itemCount) {
				inserted[0] = start;
			}
		});
		// Turning on loading-more asks for the next page. With no further posts, one footer row is
		// inserted at the old end, so the count becomes count + 1 and the insertion starts at
		// count.
		activity.swipeLayout.setLoadingMore(true);
		assertTrue(TestServer.waitFor(() -> list.getAdapter().getItemCount() == count + 1));
		assertEquals(count, inserted[0]);
		// laidOut lays the list out first, so findViewByPosition can return the footer, whose
		// first child is the message TextView.
		View footer = laidOut(list).getLayoutManager().findViewByPosition(count);
		assertEquals("还没有发过帖子", ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString());
	}

	@Test
	public void avatarInTheFeedOpensThatUsersPosts() throws Exception {
		final CircleOfFriendsActivity feed = Robolectric.buildActivity(CircleOfFriendsActivity.class).setup().get();
		assertTrue(TestServer.waitFor(() -> feed.recyclerView.getAdapter() != null
				&& row(feed.recyclerView, R.id.bio_text, "星际远征开荒心得") != null));
		// The avatar is found inside the row that holds this post, so the opened screen belongs to
		// that post's author.
		row(feed.recyclerView, R.id.bio_text, "星际远征开荒心得").findViewById(R.id.round_avatar).performClick();
		Intent intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(IconUserBlogsActivity.class.getName(), intent.getComponent().getClassName());

		// Builds the target activity from the very intent the feed started, so it receives the
		// same extras.
		final IconUserBlogsActivity activity = Robolectric.buildActivity(IconUserBlogsActivity.class, intent).setup().get();
		final RecyclerView list = activity.recyclerView;
		assertTrue(TestServer.waitFor(() -> list.getAdapter() != null && row(list, R.id.bio_text, "星际远征开荒心得") != null));
		// After layout, the first child is the profile header rather than a post.
		View header = laidOut(list).getChildAt(0);
		assertEquals("小木", text(header, R.id.nick_text));
		assertEquals("天天开心", text(header, R.id.desc_text));
		View post = row(list, R.id.bio_text, "星际远征开荒心得");
		// Each background is identified by the drawable resource it was created from.
		assertEquals(R.drawable.boy, shadowOf(post.findViewById(R.id.badge_image).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.like, shadowOf(post.findViewById(R.id.gender_image).getBackground()).getCreatedFromResId());
		assertNull(row(list, R.id.bio_text, "社区公约"));

		// The header click starts details for a result. Returning result code 20 with mPostId "1"
		// makes the list drop that post, which leaves a single adapter item.
		post.findViewById(R.id.header_layout).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 20,
				new Intent().putExtra("mPostId", "1"));
		assertEquals(1, laidOut(list).getAdapter().getItemCount());
	}

	@Test
	public void collectionScreenShowsItsTitleAndCloses() throws Exception {
		// Built without extras; the title bar text comes from the activity itself.
		UserCollectionActivity activity = Robolectric.buildActivity(UserCollectionActivity.class).setup().get();
		CommonTitleView title = (CommonTitleView) activity.findViewById(R.id.title_result);
		assertEquals("我的收藏", title.titleTv.getText().toString());

		// The back label finishes the activity rather than starting another screen.
		title.backTv.performClick();
		assertTrue(activity.isFinishing());
	}
}
