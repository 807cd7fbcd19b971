/*
 * Tests the FAQ flow. The category ListView of CommonQuestionActivity must hold six entries.
 * Clicking the first must start CommonQuestionDetailActivity with an int "title" extra, and that
 * intent is reused to build the detail screen. Once the server's two questions arrive, a row's
 * CheckBox must switch its answer between GONE and VISIBLE.
 */
package com.ralreria.center.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.CommonQuestionActivity;
import com.ralreria.center.activity.CommonQuestionDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The FAQ of a category, from the category list. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	@Test
	public void tappingACategoryListsItsQuestionsAndATickShowsTheAnswer() throws Exception {
		CommonQuestionActivity categories = Robolectric.buildActivity(CommonQuestionActivity.class).setup().get();
		ListView types = categories.findViewById(R.id.listView);
		assertEquals(6, types.getAdapter().getCount());
		// The clicked view is null and the position is 0, yet the expected title extra is 1, not
		// 0.
		types.performItemClick(null, 0, 0);
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(CommonQuestionDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("title", 0));

		final CommonQuestionDetailActivity faq = Robolectric.buildActivity(CommonQuestionDetailActivity.class, next).setup().get();
		final ListView list = faq.findViewById(R.id.listView);
		// The question list fills only after the server answers, so the test waits for both
		// entries before reading rows.
		assertTrue(TestServer.waitFor(() -> list.getAdapter().getCount() == 2));
		assertEquals("账号问题", faq.titleView.titleTv.getText().toString());
		// Passing a null convertView builds a fresh row for position 1, detached from the
		// ListView. The CheckBox toggles below must change the answer view of this same row
		// object.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("如何绑定手机？", ((TextView) row.findViewById(R.id.questionTV)).getText().toString());
		TextView answer = row.findViewById(R.id.answerView);
		assertEquals(View.GONE, answer.getVisibility());
		((CheckBox) row.findViewById(R.id.rightCI)).setChecked(true);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("在安全中心选择绑定手机，输入短信验证码即可。", answer.getText().toString());
		((CheckBox) row.findViewById(R.id.rightCI)).setChecked(false);
		assertEquals(View.GONE, answer.getVisibility());
	}
}
