/*
 * Exercises UserInfoEditActivity's rows for nickname, gender, signature and avatar against
 * TestServer. Each child screen is built by hand from the intent the edit screen started for
 * result, and its result is handed back through receiveResult. Each test then checks the toast,
 * the active account in UserAccountDao and the server's copy. serverUser reads the server's copy
 * by logging in again through ApiClient, with answer turning the Handler message into a string the
 * test can poll. The avatar tests feed gallery, crop and camera results, and stand in a MediaStore
 * provider for the camera path.
 */
package com.ralreria.center.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.NickNameActivity;
import com.ralreria.center.activity.PersonSignActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Edit the profile from UserInfoEditActivity (player1 / 小木 / 天天开心 / male). */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	/**
	 * Built freshly in setUp for every test, after the login, so it shows player1's saved profile.
	 */
	private UserInfoEditActivity edit;

	@Before
	public void setUp() throws Exception {
		MzApplication.flagS = false;
		// Logs player1 in before the activity exists, so the rows show that account.
		TestServer.logInFresh("player1", "123456");
		edit = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
	}

	@Test
	public void aNewNicknameIsSavedOnTheServerAndTheAccount() throws Exception {
		assertEquals("小木", edit.nicknameView.getText().toString());
		edit.nicknameRow.performClick();
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		// The nickname screen is started with request code 11.
		assertEquals(11, started.requestCode);
		NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, started.intent).setup().get();
		// The surrounding spaces are dropped: the saved value is "大木".
		nick.nickEdit.setText(" 大木 ");
		nick.saveButton.performClick();
		assertTrue(nick.isFinishing());
		// Hands the nickname screen's result back to the edit screen, as the system would on
		// return.
		shadowOf(edit).receiveResult(started.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());

		assertTrue(TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("大木", edit.nicknameView.getText().toString());
		assertEquals("大木", new UserAccountDao(edit).getActiveAccount().getNickName());
		assertEquals("大木", serverUser().optString("nickName"));
		// The TestServer log for the modify call shows it was sent as a POST.
		assertTrue(TestServer.logged("user/modifyMydata ").contains("] POST "));
	}

	@Test
	public void anEmptyNicknameIsRefusedAndATooLongOneNeverLeaves() throws Exception {
		edit.nicknameRow.performClick();
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		NickNameActivity nick = Robolectric.buildActivity(NickNameActivity.class, started.intent).setup().get();
		// Eleven characters, one more than the 10 allowed. The nickname screen refuses with a
		// toast and stays open.
		nick.nickEdit.setText("一二三四五六七八九十一");
		nick.saveButton.performClick();
		assertEquals("昵称最多输入10个字符", ShadowToast.getTextOfLatestToast());
		assertFalse(nick.isFinishing());

		// Whitespace only passes the nickname screen. The edit screen then refuses it with a
		// toast, and neither the account nor the server changes.
		nick.nickEdit.setText("  ");
		nick.saveButton.performClick();
		shadowOf(edit).receiveResult(started.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
		assertTrue(TestServer.waitFor(() -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("小木", new UserAccountDao(edit).getActiveAccount().getNickName());
		assertEquals("小木", serverUser().optString("nickName"));
	}

	@Test
	public void genderAndSignatureEachSaveAtOnce() throws Exception {
		edit.genderRow.performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Choosing female shows the label at once; the account later stores gender 2.
		sheet.findViewById(R.id.rl_female).performClick();
		assertEquals("女", edit.genderText.getText().toString());
		assertTrue(TestServer.waitFor(() -> new UserAccountDao(edit).getActiveAccount().getGender() == 2));

		edit.signatureRow.performClick();
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		// The signature screen is started with request code 6 and opens with the current
		// signature.
		assertEquals(6, started.requestCode);
		PersonSignActivity sign = Robolectric.buildActivity(PersonSignActivity.class, started.intent).setup().get();
		assertEquals("天天开心", sign.signEdit.getText().toString());
		sign.signEdit.setText("明天更好");
		sign.saveButton.performClick();
		shadowOf(edit).receiveResult(started.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

		assertTrue(TestServer.waitFor(() -> "明天更好".equals(new UserAccountDao(edit).getActiveAccount().getSignature())));
		JSONObject server = serverUser();
		assertEquals(2, server.optInt("gender"));
		assertEquals("明天更好", server.optString("signature"));
	}

	@Test
	public void anAvatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
		// The gallery option starts an ACTION_PICK intent with request code 3.
		Intent pick = pickFromDialog(R.id.tv_photo, 3);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		// The picked image goes to the cropper with request code 4. The cropper's answer carries
		// the bitmap in the "data" extra.
		assertEquals(4, crop.requestCode);
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The server gives the uploaded icon a path beginning "/upload/icon1_"; the account stores
		// that path once the upload succeeds.
		assertTrue(TestServer.waitFor(() -> new UserAccountDao(edit).getActiveAccount().getUserIcon().startsWith("/upload/icon1_")));
		assertEquals(new UserAccountDao(edit).getActiveAccount().getUserIcon(), serverUser().optString("mUserIcon"));
		assertTrue(TestServer.logged("user/uploadUserIcon ").contains("] POST "));
	}

	@Test
	public void aCropperAnswerWithoutThePictureUploadsNothing() throws Exception {
		Intent pick = pickFromDialog(R.id.tv_photo, 3);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The crop answer has no "data" bitmap, so nothing is uploaded and both the account's icon
		// and the server's icon stay empty.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("outputFormat", "JPEG"));

		assertFalse(edit.isFinishing());
		assertEquals("", new UserAccountDao(edit).getActiveAccount().getUserIcon());
		assertEquals("", serverUser().optString("mUserIcon"));
	}

	@Test
	public void theCamerasPhotoGoesToTheCropper() throws Exception {
		// Registers MediaScanner under the MediaStore authority, so the app's provider call during
		// camera capture reaches it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Intent camera = pickFromDialog(R.id.tv_camera, 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's output target is the URI MediaScanner.call built.
		assertEquals(MediaScanner.scanned, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera answers without an intent. The cropper's input must then come from the path
		// the provider was given.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaScanner.path, crop.getData().getPath());
	}

	/** The device's media provider, which turns the camera's file target into a content URI (apps below API 30). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * These hold the argument of the last call and the URI made from it. They are static so
		 * the test can read them without the provider instance.
		 */
		static String path;
		static Uri scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			path = arg;
			scanned = Uri.parse("content://media/external/images/media/" + Math.abs(arg.hashCode()));
			Bundle out = new Bundle();
			// The URI is returned under Intent.EXTRA_STREAM in the result bundle.
			out.putParcelable(Intent.EXTRA_STREAM, scanned);
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded; its other operations do nothing.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void anUploadWithAPasswordChangedElsewhereAsksForANewLogin() throws Exception {
		// One-element array that the Handler fills once the password change has been answered.
		final String[] changed = new String[1];
		// Changes the password on the server first, so the credentials saved on the device no
		// longer match when the upload runs.
		ApiClient.updatePassword("player1", "123456", "654321", answer(changed));
		assertTrue(TestServer.waitFor(() -> changed[0] != null));
		Intent pick = pickFromDialog(R.id.tv_photo, 3);
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

		// The upload is answered with a toast asking for a new login, and LoginActivity is started
		// for result. The icon stays empty.
		assertTrue(TestServer.waitFor(() -> "修改成功，请重新登陆".equals(ShadowToast.getTextOfLatestToast())));
		ShadowActivity.IntentForResult login = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals("", new UserAccountDao(edit).getActiveAccount().getUserIcon());

		// When the login is cancelled, flagS stays false and the edit screen finishes.
		shadowOf(edit).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		assertFalse(MzApplication.flagS);
		assertTrue(edit.isFinishing());
	}

	/**
	 * Opens the avatar dialog, clicks option and checks that the dialog has closed. It then checks
	 * the request code of the intent started for result and returns that intent.
	 */
	private Intent pickFromDialog(int option, int requestCode) {
		edit.avatarRow.performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(option).performClick();
		assertFalse(picker.isShowing());
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/**
	 * Logs in again with the saved account and password and returns the answer's "rows" object,
	 * which is the server's copy of the user. It polls until the Handler has filled the answer.
	 */
	private JSONObject serverUser() throws Exception {
		UserInfo saved = new UserAccountDao(edit).getActiveAccount();
		String[] answer = new String[1];
		ApiClient.loginNew(saved.getAccount(), saved.getPsd(), answer(answer));
		assertTrue(TestServer.waitFor(() -> answer[0] != null));
		return new JSONObject(answer[0]).optJSONObject("rows");
	}

	/**
	 * Returns a main-looper Handler that stores msg.obj for a message whose what is 1, and "error"
	 * otherwise. Either way the slot becomes non-null, so a poll on it always ends.
	 */
	static Handler answer(final String[] into) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				into[0] = msg.what == 1 ? (String) msg.obj : "error";
			}
		};
	}
}
