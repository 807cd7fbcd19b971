/*
 * Tests the chat view of a submitted question. setUp logs player1 in, builds
 * ServiceCenterActivity, takes the second pager page, clicks the last question, and builds
 * QueDetailActivity from the intent that the click started. Rows are read from the adapter wrapped
 * inside the ListView's HeaderViewListAdapter, with a new view built for each position. The tests
 * check the existing lines and their view types, then send a text, a gallery picture and a blank
 * reply. Each sent message's send state is followed until it settles.
 */
package com.ralreria.center.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.QueDetailActivity;
import com.ralreria.center.activity.ServiceCenterActivity;
import com.ralreria.center.fragment.QuestionMyFrag;
import com.ralreria.center.model.ChatMessage;
import com.ralreria.center.model.QuestionBean;
import com.ralreria.center.util.HttpUtils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Follow a question as a chat from my questions: replies, a text and a picture sent. */
@RunWith(RobolectricTestRunner.class)
public class QuestionChatTest {

	private QueDetailActivity chat;
	/**
	 * Holds the wrapped adapter, not the header wrapper, so position 0 is the first message and
	 * not a header row.
	 */
	private BaseAdapter rows;

	@Before
	public void setUp() throws Exception {
		TestServer.logIn("player1", "123456");
		ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class,
				new Intent().setClassName("com.ralreria.center", ServiceCenterActivity.class.getName())).setup().get();
		TestServer.settle();
		QuestionMyFrag mine = (QuestionMyFrag) ((FragmentPagerAdapter) center.viewPager.getAdapter()).getItem(1);
		// The question with id "1" sits at the last position (count minus one), as the next
		// assertion checks before it is clicked.
		int seeded = mine.mistView.getAdapter().getCount() - 1;
		assertEquals("1", ((QuestionBean) mine.mistView.getAdapter().getItem(seeded)).getId());
		mine.mistView.performItemClick(null, seeded, seeded);
		chat = Robolectric.buildActivity(QueDetailActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		rows = (BaseAdapter) ((HeaderViewListAdapter) chat.listView.getAdapter()).getWrappedAdapter();
		// Lets the chat's first load finish before any test reads rows.
		TestServer.settle();
	}

	@Test
	public void theStaffsReplyIsShownAndATextReplyIsSentAndKept() throws Exception {
		assertEquals("昨天充值10元没有到账", text(0));
		assertEquals("请帮忙查一下", text(1));
		// As these assertions show, the user's follow-up at position 1 has view type 1 and the
		// staff reply at position 2 has type 0.
		assertEquals(1, rows.getItemViewType(1));
		assertEquals("已为您补发，请查收。", text(2));
		assertEquals(0, rows.getItemViewType(2));

		chat.inputEdit.setText("好的，收到了，谢谢");
		assertEquals(View.VISIBLE, chat.sendButton.getVisibility());
		chat.sendButton.performClick();
		// The new message is appended, so right after the click its position is count minus one.
		// The position is kept final so the lambdas below can use it.
		final int sent = rows.getCount() - 1;
		assertEquals("", chat.inputEdit.getText().toString());
		assertEquals(View.VISIBLE, row(sent).findViewById(R.id.pb_sending).getVisibility());
		// Send state 0 means the server accepted the message, and the status icon is then hidden.
		// The blank-reply test shows that state 1 marks a failure.
		assertTrue(TestServer.waitFor(() -> ((ChatMessage) rows.getItem(sent)).getSendState() == 0));
		assertEquals(View.GONE, row(sent).findViewById(R.id.msg_status).getVisibility());

		// After a refresh from the server the count must still be sent plus one. The sent message
		// is therefore neither duplicated nor lost, and keeps its position.
		chat.titleView.refreshTv.performClick();
		TestServer.settle();
		assertEquals(sent + 1, rows.getCount());
		assertEquals("好的，收到了，谢谢", text(sent));
		assertEquals(View.GONE, row(sent).findViewById(R.id.msg_status).getVisibility());
		assertEquals(View.GONE, row(sent).findViewById(R.id.pb_sending).getVisibility());
	}

	@Test
	public void aPictureFromTheGalleryIsSentAndServed() throws Exception {
		chat.moreButton.performClick();
		assertEquals(View.VISIBLE, chat.morePanel.getVisibility());
		chat.pickImageButton.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Delivers RESULT_OK for the pick request with a file Uri to a freshly written JPEG, as a
		// gallery app would return.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(Screens.picture(chat, "gallery.jpg"))));
		final int sent = rows.getCount() - 1;
		// The outgoing picture row uses view type 2, unlike the text rows above.
		assertEquals(2, rows.getItemViewType(sent));
		assertTrue(TestServer.waitFor(() -> ((ChatMessage) rows.getItem(sent)).getSendState() == 0));

		chat.titleView.refreshTv.performClick();
		TestServer.settle();
		ChatMessage picture = (ChatMessage) rows.getItem(rows.getCount() - 1);
		assertEquals(1, picture.getMsgType());
		// The reloaded picture message has msgType 1, and its detail is a server path under
		// /upload/. That path is appended to the platform base, passed through HttpUtils.serverUrl
		// and fetched, and it must return 200 with a non-empty body.
		assertTrue(picture.getMsgDetail().startsWith("/upload/"));
		HttpURLConnection image = (HttpURLConnection) new URL(
				HttpUtils.serverUrl("https://game.example/platform" + picture.getMsgDetail())).openConnection();
		assertEquals(200, image.getResponseCode());
		assertTrue(image.getContentLength() > 0);
	}

	@Test
	public void aBlankReplyIsRefusedAndMarkedFailed() throws Exception {
		// Three spaces still leave the send button visible. The reply is refused only after
		// sending, and it ends in send state 1 with the status icon shown.
		chat.inputEdit.setText("   ");
		assertEquals(View.VISIBLE, chat.sendButton.getVisibility());
		chat.sendButton.performClick();
		final int sent = rows.getCount() - 1;
		assertTrue(TestServer.waitFor(() -> ((ChatMessage) rows.getItem(sent)).getSendState() == 1));
		assertEquals(View.VISIBLE, row(sent).findViewById(R.id.msg_status).getVisibility());
		assertEquals(View.GONE, row(sent).findViewById(R.id.pb_sending).getVisibility());
	}

	/**
	 * Passing a null convertView makes a new row each time, so the view reflects the item's
	 * current send state.
	 */
	private View row(int position) {
		return rows.getView(position, null, chat.listView);
	}

	private String text(int position) {
		return ((TextView) row(position).findViewById(R.id.tv_chatcontent)).getText().toString();
	}
}
