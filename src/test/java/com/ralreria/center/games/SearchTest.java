/*
 * Drives the search screen against the test server. open waits until the input's hint holds the
 * hinted game; the tests then search by keyword, search for a name with no match, and search with
 * an empty box. Results are read with Games.texts, which lays out the result recycler at 480 by
 * 2000 pixels so its rows exist. Clicking a hot game must open the game page and raise that game's
 * count in the server's searches records.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.activity.SearchActivity;
import com.ralreria.center.model.AppGame;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search games and gifts, with hot searches. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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

	private SearchActivity open() throws Exception {
		final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The hint comes from the server, so open waits for it. Every test relies on it, and the
		// empty-box test searches for exactly that game.
		assertTrue(TestServer.waitFor(() -> "消消乐园".equals(String.valueOf(activity.searchInput.getHint()))));
		return activity;
	}

	@Test
	public void searchFindsGamesAndGiftsAndAHotGameOpensItsPage() throws Exception {
		final SearchActivity activity = open();
		assertEquals(View.VISIBLE, activity.suggestLayout.getVisibility());
		// The top grid must hold two hot games, as the test server lists them.
		assertEquals(2, activity.topGrid.getAdapter().getCount());

		activity.searchInput.setText("星际");
		activity.searchButton.performClick();
		assertTrue(TestServer.waitFor(() -> activity.resultRecycler.getVisibility() == View.VISIBLE));
		List<String> shown = Games.texts(activity.resultRecycler);
		assertTrue(shown.toString(), shown.contains("星际远征"));
		assertTrue(shown.toString(), shown.contains("星际远征新手礼包"));
		// A keyword search must filter: a game whose name lacks the keyword stays out of the
		// results.
		assertFalse(shown.contains("三国小兵"));

		AppGame hot = (AppGame) activity.topGrid.getAdapter().getItem(0);
		// The count is read before the click so the later check can require an increase of exactly
		// one. A game with no record counts as 0, so its first search moves it from 0 to 1.
		long searched = searchCount(hot.getAppId());
		// Position 0 selects the same adapter item read as hot above; no row view is passed.
		activity.topGrid.performItemClick(null, 0, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(hot.getAppName(), ((AppGame) page.getSerializableExtra("appgame")).getAppName());
		assertTrue(TestServer.waitFor(() -> searchCount(hot.getAppId()) == searched + 1));
	}

	private static long searchCount(int appId) {
		for (Map<String, Object> search : TestServer.records("searches")) {
			// The gameId and the app id are compared as strings, so a numeric id and a string id
			// both match; count is accepted as any Number.
			if (String.valueOf(appId).equals(String.valueOf(search.get("gameId")))) return ((Number) search.get("count")).longValue();
		}
		return 0;
	}

	@Test
	public void searchWithNoResultShowsTheHotGamesInstead() throws Exception {
		final SearchActivity activity = open();
		activity.searchInput.setText("不存在的游戏");
		activity.searchButton.performClick();
		assertTrue(TestServer.waitFor(() -> activity.resultRecycler.getVisibility() == View.VISIBLE));
		// Visibility alone does not show that the hot games were added, so the test waits for one
		// of their names before reading the full list.
		assertTrue(TestServer.waitFor(() -> Games.texts(activity.resultRecycler).contains("消消乐园")));
		List<String> shown = Games.texts(activity.resultRecycler);
		assertTrue(shown.toString(), shown.contains("星际远征") && shown.contains("三国小兵"));
	}

	@Test
	public void anEmptyBoxSearchesTheHintedGame() throws Exception {
		final SearchActivity activity = open();
		// The box is left empty, so the search must use the hinted game: the results hold it and
		// not the other game.
		activity.searchButton.performClick();
		assertTrue(TestServer.waitFor(() -> activity.resultRecycler.getVisibility() == View.VISIBLE));
		List<String> shown = Games.texts(activity.resultRecycler);
		assertTrue(shown.toString(), shown.contains("消消乐园"));
		assertFalse(shown.contains("星际远征"));
	}
}
