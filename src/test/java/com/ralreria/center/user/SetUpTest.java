/*
 * Tests SetUpActivity: the traffic-saving and unread toggles, clearing the cache, and the about
 * page. The first test makes the active network mobile and checks that
 * ApiClient.startDownloadService refuses while traffic saving is on and starts DownloadService
 * once it is off. It also checks that both toggles read back in a newly built activity. Cache
 * clearing goes through a confirmation dialog whose buttons are found by their text with find.
 */
package com.ralreria.center.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreria.center.activity.AboutActivity;
import com.ralreria.center.activity.SetUpActivity;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.service.DownloadService;
import com.ralreria.center.util.CacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Settings (SetUpActivity): the two toggles, clearing the cache, about. */
@RunWith(RobolectricTestRunner.class)
public class SetUpTest {

	@Before
	public void setUp() {
		MzApplication.flagS = false;
	}

	@Test
	public void turningSaveTrafficOffLetsDownloadsRunOnMobileData() {
		// Makes the active network a connected mobile network, so a download is attempted without
		// wifi.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		AppGame game = new AppGame();
		game.setAppPackName("com.example.stargame");
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		// The defaults are traffic saving on and unread off. In that state the download is refused
		// with the non-wifi toast.
		assertTrue(setUp.saveFlowCheck.isChecked());
		assertFalse(setUp.unreadCheck.isChecked());
		assertFalse(ApiClient.startDownloadService(setUp, "ACTION_START", game));
		assertEquals("当前为非wifi网络，不支持下载", ShadowToast.getTextOfLatestToast());

		// Clicking flips both toggles. The same download call then returns true and queues a
		// DownloadService start.
		setUp.saveFlowCheck.performClick();
		setUp.unreadCheck.performClick();
		assertTrue(ApiClient.startDownloadService(setUp, "ACTION_START", game));
		assertEquals(DownloadService.class.getName(), shadowOf(setUp).getNextStartedService().getComponent().getClassName());
		setUp.finish();

		// A new instance shows the flipped states, so the toggles outlive the activity that
		// changed them.
		SetUpActivity again = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		assertFalse(again.saveFlowCheck.isChecked());
		assertTrue(again.unreadCheck.isChecked());
	}

	@Test
	public void clearingTheCacheAsksFirstAndEmptiesIt() {
		// Stores a 2048-character string in CacheManager so that the displayed cache size is not
		// 0.00kb.
		CacheManager.get(RuntimeEnvironment.getApplication()).put("userInfoBeanPsw", new String(new char[2048]));
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		assertNotEquals("0.00kb", setUp.cacheSizeText.getText().toString());

		// The first attempt is cancelled: the dialog closes and the size stays unchanged. The
		// second is confirmed: the dialog closes, the success toast shows, the size reads 0.00kb,
		// and the stored entry is gone.
		setUp.clearCacheRow.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		find(confirm.getWindow().getDecorView(), "取消").performClick();
		assertFalse(confirm.isShowing());
		assertNotEquals("0.00kb", setUp.cacheSizeText.getText().toString());

		setUp.clearCacheRow.performClick();
		confirm = ShadowDialog.getLatestDialog();
		find(confirm.getWindow().getDecorView(), "确认删除").performClick();
		assertFalse(confirm.isShowing());
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0.00kb", setUp.cacheSizeText.getText().toString());
		assertNull(CacheManager.get(setUp).getAsObject("userInfoBeanPsw"));
	}

	@Test
	public void aboutShowsTheAppsVersion() {
		SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
		setUp.aboutRow.performClick();
		Intent started = shadowOf(setUp).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		assertEquals("拇指游戏宝 1.0", about.versionText.getText().toString());
		about.backButton.performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * Depth-first search that returns the first TextView, including buttons, whose text equals the
	 * given label exactly, or null if none matches. It lets the test press dialog buttons by their
	 * label.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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
}
