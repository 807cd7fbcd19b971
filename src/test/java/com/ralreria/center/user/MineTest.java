/*
 * Drives the fourth tab of MainActivity under Robolectric against TestServer, checking what
 * MineFrag shows and which activities its clicks start. Each test first sets up the server, either
 * logged in or not, then builds MainActivity and reaches the fragment through openMeTab. Values
 * loaded from the server are polled with TestServer.waitFor before the plain assertions run.
 * Results from child activities are not delivered on their own, so each flow follows the same
 * order: click, read the started intent, build the child from it, act in the child, then hand its
 * result back with receiveResult.
 */
package com.ralreria.center.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.activity.MyGameActivity;
import com.ralreria.center.activity.MyWalletActivity;
import com.ralreria.center.activity.SelectBgActivity;
import com.ralreria.center.activity.SignInActivity;
import com.ralreria.center.activity.UserInfoEditActivity;
import com.ralreria.center.activity.UserMsgActivity;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.DatabaseHelper;
import com.ralreria.center.fragment.MineFrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The Me tab of MainActivity (player1: 120 coins, 300 gold, unread service reply; player2: nothing unread). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * Static fields outlive each test method, so they are reset here; the logged-out test depends
	 * on userId starting as null and on no installed games being left over.
	 */
	@Before
	public void setUp() {
		MzApplication.flagS = false;
		MzApplication.flagQ = false;
		MzApplication.userId = null;
		MzApplication.installedGames.clear();
		SignInActivity.pendingGiftTab = 0;
	}

	@Test
	public void meTabShowsTheProfileAndACheckInThereRedrawsIt() throws Exception {
		TestServer.logInFresh("player1", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final MineFrag mine = openMeTab(main);
		// The coin count and the red dot come from asynchronous server replies, so they are
		// polled. Once the coins read 120, the other profile fields are asserted without waiting.
		assertTrue(TestServer.waitFor(() -> "120".equals(mine.mzbTv.getText().toString())));
		assertTrue(TestServer.waitFor(() -> mine.serviceCenter.redDot.getVisibility() == View.VISIBLE));
		assertEquals("player1", mine.userNameTV.getText().toString());
		assertEquals("天天开心", mine.loginAndSignature.getText().toString());
		assertEquals("300", mine.goldTv.getText().toString());
		assertEquals("签到", mine.signInTv.getText().toString());
		// getNextStartedActivity takes the queued intent off the queue, so each click has to be
		// followed by its own read before the next click.
		mine.messageIv.performClick();
		assertEquals(UserMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		mine.usrIconIV.performClick();
		assertEquals(UserInfoEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		mine.bigBgIv.performClick();
		assertEquals(SelectBgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The check-in label starts SignInActivity for a result, so it is read from the for-result
		// queue, and that same intent is used to build the child.
		mine.signInTv.performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
		final SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
		signIn.signButton.performClick();
		assertTrue(TestServer.waitFor(() -> "4".equals(signIn.signDaysText.getText().toString())));
		signIn.onBackPressed();
		// MainActivity gets the child's own result code and intent. The label and gold checked
		// below depend on this delivery, because nothing else carries the check-in back to the
		// tab.
		shadowOf(main).receiveResult(started.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());

		assertEquals("已签到", mine.signInTv.getText().toString());
		// player1's 300 gold becomes 306 after one check-in, the same total that SignInTest
		// expects.
		assertEquals("306", mine.goldTv.getText().toString());
	}

	@Test
	public void loggedOutTheTabAsksForALoginAndTheLoginsAnswerFillsIt() throws Exception {
		// Starts the server without logging anyone in, unlike logInFresh in the first test.
		TestServer.startWith("", "");
		// Clears the static DatabaseHelper.instance left behind by an earlier test in the same
		// JVM.
		DatabaseHelper.instance = null;
		// Installs one fake package carrying ZTY_GAME_ID and ZTY_PACKET_ID meta-data. With this
		// single game, the first game slot is visible and the second stays invisible.
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.stargame";
		game.versionName = "1.2.0";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.metaData = new Bundle();
		game.applicationInfo.metaData.putString("ZTY_GAME_ID", "301");
		game.applicationInfo.metaData.putString("ZTY_PACKET_ID", "1");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final MineFrag mine = openMeTab(main);
		assertEquals("点击登录", mine.loginAndSignature.getText().toString());
		assertEquals("0", mine.goldTv.getText().toString());
		assertEquals(View.VISIBLE, mine.gameFirstIv.getVisibility());
		assertEquals(View.INVISIBLE, mine.gameSecondIv.getVisibility());

		mine.gameFirstIv.performClick();
		assertEquals(MyGameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		mine.downloadIv.performClick();
		assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// While logged out, the wallet row starts LoginActivity for a result. After the login
		// below, the same row opens MyWalletActivity directly.
		mine.myWalletLayout.performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
		login.accountEdit.setText("player2");
		login.passwordEdit.setText("abcdef");
		login.loginButton.performClick();
		assertTrue(TestServer.waitFor(() -> login.isFinishing()));
		// RESULT_OK is passed explicitly, together with the login's result intent, once the login
		// screen is finishing.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());

		assertEquals("player2", mine.userNameTV.getText().toString());
		assertEquals("这个人很懒，什么也没留下。", mine.loginAndSignature.getText().toString());
		assertEquals("20", mine.goldTv.getText().toString());
		// The expected state here is an absence, so there is no condition to poll for. settle lets
		// pending replies land before the hidden red dot is checked.
		TestServer.settle();
		assertEquals(View.GONE, mine.serviceCenter.redDot.getVisibility());
		mine.myWalletLayout.performClick();
		assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Selects tab index 3 and waits until a fragment tagged with the R.string.me text exists,
	 * because it is not there straight after the switch. The cast assumes that tag belongs to
	 * MineFrag.
	 */
	private static MineFrag openMeTab(MainActivity main) throws Exception {
		main.tabHost.setCurrentTab(3);
		assertTrue(TestServer.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.me)) != null));
		MineFrag mine = (MineFrag) main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.me));
		assertTrue(mine.getView() != null);
		return mine;
	}
}
