/*
 * Robolectric tests of GameRoleActivity, which lists the games of one category. Its title and
 * action extras set the heading and the category. Both tests run with Wi-Fi set by Games.wifi.
 * They wait for the list and check the end-of-list toast. scrollDown reaches it by calling the
 * list's registered scroll listeners directly.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GameRoleActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The games of one category, page by page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Games.reset();
		Games.wifi(app);
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	private GameRoleActivity open(String title, String type) {
		Intent intent = new Intent(app, GameRoleActivity.class).putExtra("title", title).putExtra("action", type);
		return Robolectric.buildActivity(GameRoleActivity.class, intent).setup().get();
	}

	@Test
	public void aCategoryListsItsGamesAndSaysWhenThereAreNoMore() throws Exception {
		// Category 2 is expected to list one seeded game and to leave out another.
		final GameRoleActivity activity = open("角色扮演", "2");
		assertTrue(Games.texts(activity.titleView).contains("角色扮演"));
		assertTrue(TestServer.waitFor(() -> Games.texts(activity.recyclerView).contains("三国小兵")));
		List<String> shown = Games.texts(activity.recyclerView);
		assertFalse(shown.contains("星际远征"));

		// After the first page, a downward scroll finds no more games and shows the end-of-list
		// toast.
		scrollDown(activity.recyclerView);
		assertEquals("已经滑动到最底端了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCategoryWithoutGamesSaysSo() throws Exception {
		// Category 9 has no games, so the toast appears without any scrolling.
		final GameRoleActivity activity = open("体育", "9");
		assertTrue(TestServer.waitFor(() -> "已经滑动到最底端了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("已经滑动到最底端了", ShadowToast.getTextOfLatestToast());
	}

	static void scrollDown(RecyclerView list) {
		for (RecyclerView.OnScrollListener l : scrollListeners(list)) {
			// A dy of 10 with dx 0 reports a downward scroll, as a user swipe would.
			l.onScrolled(list, 0, 10);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<RecyclerView.OnScrollListener> scrollListeners(RecyclerView list) {
		try {
			// Reads RecyclerView's private listener list by reflection. If the field is missing,
			// the test fails with an AssertionError.
			java.lang.reflect.Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
			f.setAccessible(true);
			return (List<RecyclerView.OnScrollListener>) f.get(list);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
