/*
 * Tests question submission from ServiceCenterActivity and from the stand-alone
 * QuestionSubmitActivity. open builds the centre and takes the submit fragment (page 0) and the
 * my-questions fragment (page 1) from its pager. The tests fill in a type, a game, a zone, a role,
 * a description and a picture. A game comes from ChoiceGameActivity, whose result the test
 * forwards by hand. After a submit the pager must switch to page 1 and the new question must
 * appear first among the user's questions. Other tests cover refused submissions, the
 * 200-character limit, the record screen opened by the stand-alone form, and a user with no
 * questions.
 */
package com.ralreria.center.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.TestServer;
import com.ralreria.center.activity.ChoiceGameActivity;
import com.ralreria.center.activity.QueDetailActivity;
import com.ralreria.center.activity.QuestionRecordActivity;
import com.ralreria.center.activity.QuestionSubmitActivity;
import com.ralreria.center.activity.ServiceCenterActivity;
import com.ralreria.center.activityTools.ShowAllPhoto;
import com.ralreria.center.fragment.QuestionMyFrag;
import com.ralreria.center.fragment.QuestionSubmitFrag;
import com.ralreria.center.model.QuestionBean;
import com.ralreria.center.utils.photo.PhotoCache;
import com.ralreria.center.utils.photo.PhotoItem;
import com.ralreria.center.views.CommonTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Submit a question from the service centre and find it among my questions. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSubmitTest {

	/**
	 * Kept so pickFromAlbum can pause and resume the centre activity.
	 */
	private ActivityController<ServiceCenterActivity> controller;
	private ServiceCenterActivity center;
	private QuestionSubmitFrag submit;
	private QuestionMyFrag mine;

	@Before
	public void setUp() throws Exception {
		// Resets the static PhotoCache list and counter, so every test starts with no cached
		// photos and a loaded count of 0.
		PhotoCache.photos.clear();
		PhotoCache.loadedCount = 0;
		TestServer.logIn("player1", "123456");
	}

	@Test
	public void aQuestionWithGameAndPictureIsSubmittedAndListedAsMine() throws Exception {
		open();
		// Captures the list size before submitting, so the test can later require exactly one more
		// row. The list must already hold at least one question.
		final int before = mine.mistView.getAdapter().getCount();
		assertTrue(before > 0);
		// Grid position 1 is stored as problem type "2", as the intent check below shows (position
		// 5 gives "6" in the stand-alone form).
		submit.gridView.performItemClick(null, 1, 1);
		submit.choiceGame.performClick();
		// The game chooser is started for a result from the centre activity, with isFromSub set to
		// true.
		ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
		assertTrue(pick.intent.getBooleanExtra("isFromSub", false));
		final ChoiceGameActivity games = Robolectric.buildActivity(ChoiceGameActivity.class, pick.intent).setup().get();
		assertTrue(TestServer.waitFor(() -> games.gameList.getAdapter().getCount() > 0));
		games.gameList.performItemClick(null, 0, 0);
		// Choosing a game finishes the chooser with a "game" extra. Robolectric does not route
		// that result back, so it is forwarded to the centre by hand.
		assertTrue(games.isFinishing());
		String game = shadowOf(games).getResultIntent().getStringExtra("game");
		shadowOf(center).receiveResult(pick.intent, shadowOf(games).getResultCode(), shadowOf(games).getResultIntent());
		assertEquals(game, submit.choiceGame.subtitleTv.getText().toString());
		submit.regionEt.setText("二区 银河");
		submit.roleEt.setText("星辰");
		submit.queConEt.setText("充值了三十元但是金币一直没有到账");
		pickFromAlbum();
		assertEquals(2, submit.imageGrid.getAdapter().getCount());

		submit.submit.performClick();
		assertTrue(TestServer.waitFor(() -> "提交问题成功".equals(ShadowToast.getTextOfLatestToast())));
		// A successful submit moves the pager to page 1 and empties PhotoCache.photos.
		assertEquals(1, center.viewPager.getCurrentItem());
		assertTrue(PhotoCache.photos.isEmpty());
		assertTrue(TestServer.waitFor(() -> mine.mistView.getAdapter().getCount() == before + 1));
		// The new question is expected at position 0, ahead of the older ones, with status "处理中".
		View row = mine.mistView.getAdapter().getView(0, null, mine.mistView);
		assertEquals("游戏名称：" + game, ((TextView) row.findViewById(R.id.gameName)).getText().toString());
		assertEquals("处理中", ((TextView) row.findViewById(R.id.queStatus)).getText().toString());

		mine.mistView.performItemClick(null, 0, 0);
		Intent detail = shadowOf(center).getNextStartedActivity();
		assertEquals(QueDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The question travels to the detail screen as the serializable extra "queBean". Its
		// fields must match what was typed into the form.
		QuestionBean question = (QuestionBean) detail.getSerializableExtra("queBean");
		assertEquals("2", question.getProType());
		assertEquals("二区 银河", question.getZoneName());
		assertEquals("星辰", question.getRoleName());
		assertEquals("充值了三十元但是金币一直没有到账", question.getProDetail());
		assertTrue(question.getImgs().startsWith("/upload/"));
		// The image grid held two entries, but only one picture path is stored: no comma separates
		// several paths.
		assertFalse(question.getImgs().contains(","));
	}

	@Test
	public void submittingIsRefusedWithoutTypeGameOrDescription() throws Exception {
		open();
		int before = mine.mistView.getAdapter().getCount();
		// Checks run in order: type, then game, then description. Each click shows only the toast
		// for the first field still missing.
		submit.submit.performClick();
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
		submit.gridView.performItemClick(null, 0, 0);
		submit.submit.performClick();
		assertEquals("请选择游戏", ShadowToast.getTextOfLatestToast());
		submit.choiceGame.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
		// A result code of -1 is Activity.RESULT_OK.
		shadowOf(center).receiveResult(pick.intent, -1, new Intent().putExtra("game", "星际远征"));
		// A description made only of spaces is treated as missing.
		submit.queConEt.setText("   ");
		submit.submit.performClick();
		assertEquals("请描述问题", ShadowToast.getTextOfLatestToast());

		// Calling onSuccess directly and settling must leave the count unchanged and the pager on
		// page 0, so none of the refused tries reached the server.
		mine.onSuccess();
		TestServer.settle();
		assertEquals(before, mine.mistView.getAdapter().getCount());
		assertEquals(0, center.viewPager.getCurrentItem());
	}

	@Test
	public void theDescriptionStopsAtTwoHundredCharacters() throws Exception {
		open();
		StringBuilder text = new StringBuilder();
		// Builds exactly 200 characters, the limit shown by the counter.
		while (text.length() < 200) {
			text.append("字");
		}
		submit.queConEt.setText(text);
		// Puts the cursor at the end, so the insert below tries to add a 201st character.
		submit.queConEt.setSelection(200);
		assertEquals("200/200", submit.lengthTv.getText().toString());
		submit.queConEt.getText().insert(submit.queConEt.getSelectionStart(), "多");
		assertEquals("你输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		// The extra character is rejected: the text goes back to its 200 characters and the
		// counter stays at 200/200.
		assertEquals(text.toString(), submit.queConEt.getText().toString());
		assertEquals("200/200", submit.lengthTv.getText().toString());
	}

	@Test
	public void theStandAloneFormSubmitsAndOpensTheRecord() throws Exception {
		QuestionSubmitActivity form = Robolectric.buildActivity(QuestionSubmitActivity.class,
				new Intent().setClassName("com.ralreria.center", QuestionSubmitActivity.class.getName())).setup().get();
		// Grid position 5 becomes problem type "6" in the record checked below.
		form.typeGrid.performItemClick(null, 5, 5);
		form.gameItem.performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		// The stand-alone form asks for a game with request code 3.
		assertEquals(3, pick.requestCode);
		shadowOf(form).receiveResult(pick.intent, -1, new Intent().putExtra("game", "星际远征"));
		form.accountEdit.setText("三区");
		form.contactEdit.setText("旅人");
		form.descEdit.setText("活动奖励没有发放");
		form.submitButton.performClick();
		// A successful submit finishes the form and starts QuestionRecordActivity.
		assertTrue(TestServer.waitFor(() -> form.isFinishing()));
		assertEquals("提交问题成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(QuestionRecordActivity.class.getName(), next.getComponent().getClassName());

		final QuestionRecordActivity record = Robolectric.buildActivity(QuestionRecordActivity.class, next).setup().get();
		assertTrue(TestServer.waitFor(() -> record.listView.getAdapter().getCount() > 0));
		QuestionBean question = (QuestionBean) record.listView.getAdapter().getItem(0);
		assertEquals("6", question.getProType());
		assertEquals("三区", question.getZoneName());
		assertEquals("旅人", question.getRoleName());
		View row = record.listView.getAdapter().getView(0, null, record.listView);
		assertEquals("处理中", ((TextView) row.findViewById(R.id.statusText)).getText().toString());
	}

	@Test
	public void aUserWithoutQuestionsSeesTheEmptyNotice() throws Exception {
		// Logs in again, replacing the player1 login done in setUp.
		TestServer.logIn("player2", "abcdef");
		open();
		assertEquals(0, mine.mistView.getAdapter().getCount());
		assertEquals(View.VISIBLE, mine.tv_no_messsages.getVisibility());
	}

	private void open() throws Exception {
		controller = Robolectric.buildActivity(ServiceCenterActivity.class,
				new Intent().setClassName("com.ralreria.center", ServiceCenterActivity.class.getName())).setup();
		center = controller.get();
		TestServer.settle();
		submit = (QuestionSubmitFrag) ((FragmentPagerAdapter) center.viewPager.getAdapter()).getItem(0);
		mine = (QuestionMyFrag) ((FragmentPagerAdapter) center.viewPager.getAdapter()).getItem(1);
		// A null mistView would mean the fragment's views were never created.
		assertNotNull(mine.mistView);
	}

	/** Picks a picture as the album screens do: a tap on it in a folder, then "完成". */
	private void pickFromAlbum() throws Exception {
		PhotoItem item = new PhotoItem();
		item.imagePath = Screens.picture(center, "album.jpg").getPath();
		ShowAllPhoto.photoList.clear();
		ShowAllPhoto.photoList.add(item);
		ShowAllPhoto folder = Robolectric.buildActivity(ShowAllPhoto.class).setup().get();
		// The first child of the content frame is the layout root: its child 1 is the photo grid
		// and its child 0 the title, whose childTitleTv is the done action.
		ViewGroup root = (ViewGroup) ((ViewGroup) folder.findViewById(android.R.id.content)).getChildAt(0);
		((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
		((CommonTitleView) root.getChildAt(0)).childTitleTv.performClick();
		assertTrue(folder.isFinishing());
		// The album screen was built on its own, so the centre's pause and resume are driven by
		// hand, as if the album had covered it and then closed.
		controller.pause().resume();
		TestServer.settle();
	}
}
