/*
 * Tests PrivacyDataActivity as reached from the profile editor's privacy row, so the page is built
 * from the exact intent the editor starts. setUp logs player1 in fresh and opens the page. Each
 * test fills the three inputs and presses the title's action text. The success path is checked
 * twice: locally through UserAccountDao, and on the server through a fresh loginNew reply. The
 * second test first changes the password on the server, after which the save is refused and
 * nothing is stored.
 */
package com.ralreria.center.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralreria.center.TestServer;
import com.ralreria.center.activity.PrivacyDataActivity;
import com.ralreria.center.activity.UserInfoEditActivity;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.model.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Private shipping data, opened from the profile editor (PrivacyDataActivity). */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDataTest {

	private PrivacyDataActivity privacy;

	@Before
	public void setUp() throws Exception {
		MzApplication.flagS = false;
		TestServer.logInFresh("player1", "123456");
		UserInfoEditActivity edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		edit.privacyRow.performClick();
		Intent started = shadowOf(edit).getNextStartedActivity();
		assertEquals(PrivacyDataActivity.class.getName(), started.getComponent().getClassName());
		privacy = Robolectric.buildActivity(PrivacyDataActivity.class, started).setup().get();
	}

	@Test
	public void theThreeFieldsAreSavedOnTheServerAndTheAccount() throws Exception {
		// The title action stays empty until all three inputs have text. After two inputs it is
		// still empty, and only the third sets the save label.
		assertEquals("", privacy.titleView.childTitleTv.getText().toString());
		privacy.firstInput.setText("张三");
		privacy.secondInput.setText("13900000000");
		assertEquals("", privacy.titleView.childTitleTv.getText().toString());
		// The address is entered with leading and trailing spaces and is read back trimmed, both
		// from the local account and from the server.
		privacy.thirdInput.setText(" 北京市海淀区1号 ");
		assertEquals("保存", privacy.titleView.childTitleTv.getText().toString());

		privacy.titleView.childTitleTv.performClick();
		assertTrue(TestServer.waitFor(() -> privacy.isFinishing()));
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		UserInfo saved = new UserAccountDao(privacy).getActiveAccount();
		assertEquals("张三", saved.getConsignee());
		assertEquals("13900000000", saved.getContactNum());
		assertEquals("北京市海淀区1号", saved.getReceivedAddress());
		assertTrue(TestServer.logged("user/modifySecretdata ").contains("] POST "));
		String[] answer = new String[1];
		// A new login returns the server's stored user under "rows". This shows the save reached
		// the server and not only the local account. answer[0] is polled until the reply arrives.
		ApiClient.loginNew("player1", "123456", EditProfileTest.answer(answer));
		assertTrue(TestServer.waitFor(() -> answer[0] != null));
		JSONObject server = new JSONObject(answer[0]).optJSONObject("rows");
		assertEquals("张三", server.optString("consignee"));
		assertEquals("北京市海淀区1号", server.optString("receivedAddress"));
	}

	@Test
	public void aPasswordChangedElsewhereKeepsThePageOpenAndSavesNothing() throws Exception {
		String[] changed = new String[1];
		// The password is changed on the server before saving. The page's save then shows the
		// re-login toast, the page stays open, and the stored consignee remains empty.
		ApiClient.updatePassword("player1", "123456", "654321", EditProfileTest.answer(changed));
		assertTrue(TestServer.waitFor(() -> changed[0] != null));
		privacy.firstInput.setText("张三");
		privacy.secondInput.setText("13900000000");
		privacy.thirdInput.setText("北京市海淀区1号");
		privacy.titleView.childTitleTv.performClick();

		assertTrue(TestServer.waitFor(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(privacy.isFinishing());
		assertEquals("", new UserAccountDao(privacy).getActiveAccount().getConsignee());
	}
}
