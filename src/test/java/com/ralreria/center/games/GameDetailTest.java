/*
 * Opens the game page the way an ad does, with a contUrl pointing at the detail answer for app 1.
 * It then checks the header fields, the intro tab's text and screenshot spacing, and that tapping
 * the second and third tabs swaps the pager's content. Each test starts from Games.reset and ends
 * by clearing the event bus, so this screen stops receiving events in later tests.
 */
package com.ralreria.center.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.util.DensityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A game's native page with its intro, activities and gifts tabs. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

	@Before
	public void setUp() throws Exception {
		Games.reset();
	}

	@After
	public void tearDown() throws Exception {
		Games.dropScreens();
	}

	@Test
	public void adOpensTheGameWithItsIntroActivitiesAndGifts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
				.putExtra("contUrl", "/api2/app/detail?appId=1");
		final GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();

		// The name is polled through TestServer.waitFor because it comes from the server's answer;
		// the size and button lines after it are read once, relying on that same answer having
		// been handled.
		assertTrue(TestServer.waitFor(() -> "星际远征".contentEquals(activity.nameText.getText())));
		assertEquals("策略|0.01M", activity.sizeText.getText().toString());
		assertEquals("下载", activity.actionButton.getText().toString());
		assertTrue(TestServer.waitFor(() -> Games.texts(activity.viewPager).contains("驾驶飞船探索星系。")));
		RecyclerView shots = (RecyclerView) activity.viewPager.findViewById(R.id.recycler_view);
		Rect offsets = new Rect();
		// The first item decoration of the screenshot list is asked for the offsets of a fresh
		// view. Only a right gap of 8 dp, converted by DensityUtil, is expected, so a change to
		// that spacing fails here.
		shots.getItemDecorationAt(0).getItemOffsets(offsets, new View(activity), shots, new RecyclerView.State());
		assertEquals(new Rect(0, 0, DensityUtil.dip2px(activity, 8), 0), offsets);

		// Tab children are indexed in layout order, and indexes 1 and 2 are tapped. Games.texts
		// lays out any list in the pager before reading it, so rows that exist only after layout
		// are counted too.
		activity.tabGroup.getChildAt(1).performClick();
		assertTrue(TestServer.waitFor(() -> Games.texts(activity.viewPager).contains("充值返利活动")));
		activity.tabGroup.getChildAt(2).performClick();
		assertTrue(TestServer.waitFor(() -> Games.texts(activity.viewPager).contains("星际远征新手礼包")));
	}
}
