/*
 * Tests the message centre for the second seeded account: a reply in the reply tab, a notice in
 * the notice tab, opening each, and deleting each by swiping. A comment is first posted as the
 * other account through the forum API so a reply exists to list. messages reads the server's raw
 * message list to check read and deleted state apart from the UI. The test object subscribes to
 * EventBus only around a pause to catch the unread flag.
 */
package com.ralreria.center.forum;

import static com.ralreria.center.forum.Forum.row;
import static com.ralreria.center.forum.Forum.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.adapters.drag.ItemTouchCallback;
import com.ralreria.center.adapters.drag.ItemMoveListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.fragment.UserMsgNoticeFrag;
import com.ralreria.center.fragment.UserMsgReplyFrag;
import com.ralreria.center.model.FlagHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The message centre (forum replies and likes, system notices) opened from a message button, as player2. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

	/**
	 * Last FlagHolder delivered to onUnread; it stays null until an event arrives.
	 */
	private FlagHolder badge;

	@Subscribe
	public void onUnread(FlagHolder flag) {
		badge = flag;
	}

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		DatabaseHelper.instance = null;
		MzApplication.flagS = false;
	}

	private static String messages(String accountId) throws Exception {
		// Raw JSON of an account's messages, matched with regexes and substring checks.
		return new String(TestServer.get("/api2/msg/getPlus?accountId=" + accountId), "UTF-8");
	}

	/** Swipes the row away as ItemTouchHelper reports it to the list's callback. */
	private static void swipe(RecyclerView list, View row) {
		// Invokes the adapter's swipe path directly. ItemTouchCallback takes the adapter as its
		// ItemMoveListener, so the cast requires the adapter to implement it.
		RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
		new ItemTouchCallback((ItemMoveListener) list.getAdapter()).onSwiped(holder, ItemTouchHelper.LEFT);
	}

	@Test
	public void replyIsListedOpensItsPostAndIsDeletedBySwiping() throws Exception {
		// A comment by the first account on post 2, replyId -1, which the second account is
		// expected to see as a reply message.
		Forum.call("addComment", "login_account", "player1", "postId", "2", "content", "给阿花的评论", "replyId", "-1");
		TestServer.logIn("player2", "abcdef");
		ActivityController<UserMsgActivity> controller = Robolectric.buildActivity(UserMsgActivity.class).setup();
		UserMsgActivity activity = controller.get();
		// Index 1 of the fragment list is taken as the reply fragment; this depends on the order
		// in which the activity adds its fragments.
		final RecyclerView list = ((UserMsgReplyFrag) activity.getSupportFragmentManager().getFragments().get(1)).mRecyV;
		assertTrue(TestServer.waitFor(() -> row(list, R.id.badge_text, "给阿花的评论") != null));
		View reply = row(list, R.id.badge_text, "给阿花的评论");
		assertEquals("小木", text(reply, R.id.header_name));

		// Registered only around the pause, and unregistered in finally even on failure, so the
		// default bus does not keep this test object.
		EventBus.getDefault().register(this);
		try {
			controller.pause();
			// Pausing the activity is expected to post a FlagHolder whose flag is true.
			assertTrue(TestServer.waitFor(() -> badge != null));
			assertTrue(badge.getFlag());
		} finally {
			EventBus.getDefault().unregister(this);
		}
		// Resumes the activity before it is clicked again.
		controller.resume();

		reply.findViewById(R.id.header_layout).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsOfThePostActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("postId"));
		assertEquals("player2", opened.getStringExtra("logonName"));
		final DetailsOfThePostActivity post = Robolectric.buildActivity(DetailsOfThePostActivity.class, opened).setup().get();
		assertTrue(TestServer.waitFor(() -> row(post.recyclerView, R.id.summary_text, "社区公约") != null));
		// The message id comes from the intent extra. Opening the post must have set isRead to 1
		// within that message's own JSON object, because the regex allows no closing brace between
		// id and isRead.
		String msgId = opened.getStringExtra("msgId");
		assertTrue(messages("2").matches("(?s).*\"id\":" + msgId + ",[^}]*\"isRead\":1.*"));

		// The row is looked up again, since the list may have rebound it after resume.
		swipe(list, row(list, R.id.badge_text, "给阿花的评论"));
		assertTrue(TestServer.waitFor(() -> "消息删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(row(list, R.id.badge_text, "给阿花的评论"));
		assertFalse(messages("2").contains("给阿花的评论"));
	}

	@Test
	public void noticeTabShowsANoticeOpensItAndDeletesIt() throws Exception {
		TestServer.logIn("player2", "abcdef");
		UserMsgActivity activity = Robolectric.buildActivity(UserMsgActivity.class).setup().get();
		activity.noticeTab.performClick();
		// Index 0 is taken as the notice fragment; the wait also requires that the tab click made
		// it visible.
		UserMsgNoticeFrag notices = (UserMsgNoticeFrag) activity.getSupportFragmentManager().getFragments().get(0);
		assertTrue(TestServer.waitFor(() -> notices.isVisible() && row(notices.mRecyV, R.id.header_name, "社区公约更新") != null));
		View notice = row(notices.mRecyV, R.id.header_name, "社区公约更新");
		assertEquals("请阅读新版社区公约", text(notice, R.id.badge_text));

		notice.findViewById(R.id.header_layout).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());
		// A notice opens AdActivity with the rules path as its URL extra.
		assertEquals("/webApp/rules", opened.getStringExtra(AdActivity.EXTRA_URL));

		swipe(notices.mRecyV, notice);
		assertTrue(TestServer.waitFor(() -> "消息删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(row(notices.mRecyV, R.id.header_name, "社区公约更新"));
		assertFalse(messages("2").contains("社区公约更新"));
	}
}
