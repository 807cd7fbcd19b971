/*
 * Checks the VIP centre for player1: name, growth tip, progress and crown, then which screen or
 * dialog each privilege cell opens, and the item counts of the badge and frame screens. A second
 * test inflates VipHeadView with a crown_level attribute and reads the crown it shows.
 */
package com.ralreria.center.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.GridView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.HeadBorderActivity;
import com.ralreria.center.activity.LevelMarkActivity;
import com.ralreria.center.activity.VipCenterActivity;
import com.ralreria.center.views.VipHeadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** VIP centre, level badges and avatar frames. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

	@Test
	public void vipCentreShowsGrowthAndOpensBadgesFramesAndPrivileges() throws Exception {
		TestServer.logIn("player1", "123456");
		VipCenterActivity vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
		assertEquals("player1", vip.nameText.getText().toString());
		assertEquals("还差100成长值升级", vip.tipText.getText().toString());
		assertEquals(28, vip.progressBar.getProgress());
		// getCreatedFromResId names the drawable resource the crown image was loaded from.
		assertEquals(R.drawable.crown_02, shadowOf(vip.headView.crownIv.getDrawable()).getCreatedFromResId());

		// Cells 0 and 1 start LevelMarkActivity and HeadBorderActivity; cell 5 opens a dialog
		// instead, titled 专属客服.
		click(vip.privilegeGrid, 0);
		assertEquals(LevelMarkActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		click(vip.privilegeGrid, 1);
		assertEquals(HeadBorderActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
		click(vip.privilegeGrid, 5);
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("专属客服", ((android.widget.TextView) info.findViewById(R.id.tv_vip_title)).getText().toString());

		LevelMarkActivity badges = Robolectric.buildActivity(LevelMarkActivity.class).setup().get();
		// Both screens list 12 entries, and frame 0 is labelled VIP1.
		assertEquals(12, badges.levelGrid.getAdapter().getCount());
		HeadBorderActivity frames = Robolectric.buildActivity(HeadBorderActivity.class).setup().get();
		assertEquals(12, frames.gridView.getAdapter().getCount());
		assertEquals("VIP1", frames.gridView.getAdapter().getItem(0));
	}

	@Test
	public void aHeadViewInflatedWithACrownLevelShowsThatCrown() {
		// Built from an attribute set with crown_level 3, with no layout file involved.
		VipHeadView head = new VipHeadView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.crown_level, "3").build());
		assertEquals(R.drawable.crown_03, shadowOf(head.crownIv.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Gives the item listener the adapter's own view for that position and uses the position as
	 * the id.
	 */
	private static void click(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}
}
