/*
 * Shows one support question as a chat thread. A header lists the question's fields, the first
 * rows rebuild the question's text and images from the QuestionBean in the intent, and server
 * replies from queryQuestionDetail are appended below them. The title bar's refresh button reruns
 * that query through a second handler that rebuilds the list. Typed text, gallery picks and camera
 * shots are added at once as rows in the sending state and posted with createMessage; the handler
 * made by sendHandlerFor then marks that row as sent or failed. The activity and its adapter share
 * one message list, so every change is followed by notifyDataSetChanged.
 */
package com.ralreria.center.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.RefreshListener;
import com.ralreria.center.dialog.LoadingDialogHelper;
import com.ralreria.center.parser.MessageParser;
import com.ralreria.center.model.ChatMessage;
import com.ralreria.center.model.QuestionBean;
import com.ralreria.center.model.Size;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ImageUtils;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.utils.photo.PhotoSaver;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.widgets.CircleShaderImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RefreshListener so that initViews can register the activity as the title bar's
 * refresh callback, which lands in onRefresh.
 */
public class QueDetailActivity extends BaseActivity implements RefreshListener {
	@ViewById(R.id.titleview)
	public CommonTitleView titleView;
	@ViewById(R.id.listView)
	public ListView listView;
	@ViewById(R.id.editText)
	public EditText inputEdit;
	@ViewById(R.id.tiSendButton)
	public TextView sendButton;
	@ViewById(R.id.tiMoreButton)
	public ImageView moreButton;
	@ViewById(R.id.tiMorePanel)
	public LinearLayout morePanel;

	@ViewById(R.id.tiSelectIcon)
	public TextView pickImageButton;
	@ViewById(R.id.tiCamera)
	public TextView cameraButton;

	/**
	 * Read from the "queBean" extra in initViews; its id keys the detail query, the refresh and
	 * every message send.
	 */
	private QuestionBean questionBean;
	private MessageAdapter adapter;
	/**
	 * The single list that the adapter draws, in order: the question text, then the question
	 * images, then the server rows, then rows queued locally by sends.
	 */
	private List<ChatMessage> messages;
	private InputMethodManager inputMethodManager;
	/**
	 * Only onRefresh creates this dialog, so it stays null until the first refresh; both query
	 * handlers check for null before dismissing it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Read from the "position" extra and only logged.
	 */
	int position;
	// 图片的uri
	private Uri cameraUri;
	/**
	 * Holds the last bitmap decoded in onActivityResult, which is then passed to sendImage.
	 */
	private Bitmap bitmap;

	// 文字发送
	private int pendingPosition;
	private String pendingText;
	/**
	 * The row most recently queued by a send, or the row whose reply is being handled, because
	 * sendHandlerFor resets it before each reply is processed.
	 */
	private ChatMessage pendingMessage;
	/**
	 * On what 1, obj carries the reply text of the first detail query; on what 2 the request
	 * failed and only a toast is shown. Both cases close the refresh dialog if one exists.
	 */
	private Handler detailHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String json = (String) msg.obj;
				try {
					handleDetailResult(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ToastUtil.showToast(activity, "网络繁忙，请稍后再试",
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Uses the same message contract as detailHandler but parses with handleRefreshResult. Its
	 * failure branch also closes the LoadingDialogHelper dialog.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				String json = (String) msg.obj;
				try {
					handleRefreshResult(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				LoadingDialogHelper.dismissDialog();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				ToastUtil.showToast(activity, "网络繁忙，请稍后再试",
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	/**
	 * The failure branch and handleSendResult both update the row holding pendingMessage, which
	 * sendHandlerFor sets to the message of the reply's own request.
	 */
	private Handler sendHandler = new Handler() {

		// what 1 carries the send reply as JSON text; what 2 means the request failed.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String json = (String) msg.obj;
				try {
					handleSendResult(new JSONObject(json));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// State 1 makes getView show the status icon, which resends the text when tapped.
				pendingMessage.setSendState(1);
				int index = messages.indexOf(pendingMessage);
				// The row is written back only if it is still in the list; a refresh that cleared
				// the list in the meantime leaves nothing to update.
				if (index >= 0) {
					messages.set(index, pendingMessage);
				}
				adapter.setMessages(messages);
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(activity, "网络繁忙，请稍后再试",
						Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Set by onRefresh and cleared by handleRefreshResult. While it is true, replies to the first
	 * detail query are dropped so they cannot mix with the rebuilt list.
	 */
	private boolean refreshing = false;

	@Override
	public int getLayoutId() {
		return R.layout.activity_que_detail;
	}

	@Override
	public void initData() {

	}

	/**
	 * A reply that comes while a refresh is pending is ignored. Otherwise the server rows are
	 * appended after the question rows built in initViews.
	 */
	private void handleDetailResult(JSONObject json) {
		LogUtil.log("dealSuccess------------->", json.toString());
		// optBoolean gives false when "ret" is missing or not a boolean, so a malformed reply
		// leaves the list unchanged.
		Boolean ret = json.optBoolean("ret");

		JSONArray queArray = json.optJSONArray("rows");
		MessageParser queparser = new MessageParser();
		if (ret && !refreshing) {
			if (messages.size() > 0) {
				if (refreshing) {
					messages.clear();
					refreshing = false;
				}
			}
			// For example, a question with text and two images has three rows, so the first server
			// row lands at index 3.
			messages.addAll(queparser.parseMessages(queArray));
			adapter.setMessages(messages);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * This clears the list and rebuilds the question rows before appending the server rows, so a
	 * refresh does not duplicate them. The refreshing flag is reset only here.
	 */
	private void handleRefreshResult(JSONObject json) {
		LogUtil.log("dealSuccess1------------->", json.toString());
		// As in the first query, a missing or non-boolean "ret" counts as failure and nothing is
		// redrawn.
		Boolean ret = json.optBoolean("ret");

		JSONArray queArray = json.optJSONArray("rows");
		MessageParser queparser = new MessageParser();
		if (ret) {
			// When the list is empty the clear and rebuild are skipped, and the server rows are
			// appended on their own.
			if (messages.size() > 0) {
				if (refreshing) {
					messages.clear();
					refreshing = false;
					if (questionBean != null) {
						ChatMessage queContent = new ChatMessage();
						queContent.setMsgDetail(questionBean.getProDetail());
						// Type 0 with role 1 maps to view type 1, so the question text is drawn as
						// a right-side text row, like the user's own sends.
						queContent.setMsgType(0);
						queContent.setRole(1);
						queContent.setAddTime(questionBean.getAddTime());
						queContent.setSendState(0);
						messages.add(queContent);
						if (questionBean.getImgs() != null
								&& !questionBean.getImgs().equals("")) {
							// The image field is a comma-separated list of paths. "a.jpg,b.jpg"
							// gives two image rows after the text row, each drawn as view type 2.
							String[] spl = questionBean.getImgs().split(",");
							for (int i = 0; i < spl.length; i++) {
								ChatMessage queImage = new ChatMessage();
								queImage.setMsgDetail(spl[i]);
								queImage.setMsgType(1);
								queImage.setRole(1);
								queImage.setSendState(0);
								messages.add(queImage);
							}
						}
					}
				}
			}
			messages.addAll(queparser.parseMessages(queArray));
			adapter.setMessages(messages);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initViews() {
		Intent intent = getIntent();
		questionBean = (QuestionBean) intent.getSerializableExtra("queBean");
		position = intent.getIntExtra("position", 0);
		LogUtil.logError("queBean", "queBean====" + questionBean.toString());
		LogUtil.logError("queBean", "postion====" + position);
		messages = new ArrayList<ChatMessage>();

		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		inputMethodManager = (InputMethodManager) getSystemService("input_method");

		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_que_detail_header, null);
		TextView mobile = (TextView) view.findViewById(R.id.tv_mobile_item);
		TextView product = (TextView) view.findViewById(R.id.tv_product_item);
		TextView game = (TextView) view.findViewById(R.id.tv_game_item);

		TextView measure = (TextView) view.findViewById(R.id.tv_mobile);
		TextView gamename = (TextView) view.findViewById(R.id.tv_product);
		TextView sarvercity = (TextView) view.findViewById(R.id.tv_sarvercity);
		TextView role = (TextView) view.findViewById(R.id.tv_plron);
		TextView status = (TextView) view.findViewById(R.id.tv_status);

		mobile.setText(InputUtil.highlightRangeWithColorRes(activity, mobile,
				R.color.tab_bar_text_nor_color, 1, 3));
		product.setText(InputUtil.highlightRangeWithColorRes(activity, product,
				R.color.tab_bar_text_nor_color, 1, 3));
		game.setText(InputUtil.highlightRangeWithColorRes(activity, game,
				R.color.tab_bar_text_nor_color, 1, 3));

		// When there is no bean, every field shows the not-loaded text and no question rows are
		// added.
		if (questionBean == null) {
			measure.setText("未加载...");
			gamename.setText("未加载...");
			sarvercity.setText("未加载...");
			role.setText("未加载...");
			status.setText("未加载...");
		} else {
			measure.setText(questionBean.getProType());
			gamename.setText(questionBean.getGameName());
			sarvercity.setText(questionBean.getZoneName());
			role.setText(questionBean.getRoleName());

			// State 0 shows the in-progress label in yellow; any other state shows the replied
			// label in green.
			if (questionBean.getState() == 0) {
				status.setText("处理中...");
				status.setTextColor(ContextCompat.getColor(activity, R.color.yellow));
			} else {
				status.setText("已回复");
				status.setTextColor(ContextCompat.getColor(activity, R.color.green));
			}

			// The question body becomes the first row, timed with the question's add time and
			// already marked as sent (state 0).
			ChatMessage queContent = new ChatMessage();
			queContent.setMsgDetail(questionBean.getProDetail());
			queContent.setMsgType(0);
			queContent.setRole(1);
			queContent.setAddTime(questionBean.getAddTime());
			queContent.setSendState(0);
			messages.add(queContent);
			if (questionBean.getImgs() != null
					&& !questionBean.getImgs().equals("")) {
				String[] spl = questionBean.getImgs().split(",");
				for (int i = 0; i < spl.length; i++) {
					ChatMessage queImage = new ChatMessage();
					queImage.setMsgDetail(spl[i]);
					queImage.setMsgType(1);
					queImage.setRole(1);
					queImage.setSendState(0);
					messages.add(queImage);
				}

			}
		}

		// The header is attached before setAdapter is called, which older ListView versions
		// require.
		listView.addHeaderView(view);
		// Initial input bar: panel closed, send button hidden, more button shown; the TextWatcher
		// swaps the two buttons as text appears or disappears.
		morePanel.setVisibility(View.GONE);
		sendButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		titleView.setTv_refreshVisible(true);
		titleView.setRefrashClickListener(this);
		// Tapping the input closes the more panel so that it and the keyboard are not open
		// together.
		inputEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (morePanel.getVisibility() == View.VISIBLE) {
					morePanel.setVisibility(View.GONE);
				}
			}
		});
		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any character, even a space, shows the send button, although the send path trims
				// the text before posting it.
				if (s.toString().length() < 1) {
					sendButton.setVisibility(View.GONE);
					moreButton.setVisibility(View.VISIBLE);
				} else {
					sendButton.setVisibility(View.VISIBLE);
					moreButton.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden first so that the panel opens in place of it.
				hideSoftKeyboard();
				if (morePanel.getVisibility() == View.GONE) {
					morePanel.setVisibility(View.VISIBLE);
				} else {
					morePanel.setVisibility(View.GONE);
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no network nothing is queued and the input keeps its text.
				if (!NetworkUtil.isNetworkAvailable(activity)) {
					return;
				}
				pendingPosition = 0;
				pendingText = inputEdit.getText().toString().trim();
				pendingMessage = new ChatMessage();
				pendingMessage.setMsgDetail(pendingText);
				pendingMessage.setMsgType(0);
				pendingMessage.setRole(1);
				// 获取系统时间
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = sdf.format(d);
				pendingMessage.setAddTime(time);
				// State 2 means in flight; getView shows the progress bar for it until the reply
				// changes the state.
				pendingMessage.setSendState(2);
				// addMessage appends to the shared list, redraws and scrolls toward the end.
				adapter.addMessage(pendingMessage);

				// Clearing the input triggers the TextWatcher, which shows the more button again.
				inputEdit.setText("");

				// "0" is passed with text, while sendImage passes "1" with Base64 image data.
				ApiClient.createMessage(questionBean.getId(),
						"0", pendingText,
						sendHandlerFor(pendingMessage));
			}
		});
		pickImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				// Request code 1 is handled by the gallery branch of onActivityResult.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			}

		});
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openCamera();
			}
		});

		adapter = new MessageAdapter(activity, messages);
		listView.setAdapter(adapter);
		// Lifting a finger on the list hides the keyboard. Returning false lets the list still
		// scroll and handle the touch.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					hideSoftKeyboard();
				}
				return false;
			}

		});
		// Keeps the keyboard closed when the screen opens, even though the input box is present.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The first load. Its reply goes to detailHandler, which appends after the question rows
		// built above.
		ApiClient.queryQuestionDetail(questionBean.getId(), "1",
				detailHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 comes from openCamera. The camera writes the photo to cameraUri, given as
		// EXTRA_OUTPUT, so data is not read in this branch.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// The current time in milliseconds names the copy saved by PhotoSaver.
				String fileName = String.valueOf(System.currentTimeMillis());
				try {
					bitmap = ImageUtils.readBitmap(activity, cameraUri);
				} catch (IOException e) {
					e.printStackTrace();
					// An unreadable image or a null bitmap ends the flow here with no row queued
					// and no request sent.
					return;
				}
				if (bitmap == null) {
					return;
				}
				PhotoSaver.saveBitmap(bitmap, fileName);
				sendImage(bitmap);
			}
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				// The picked image's URI replaces cameraUri so that sendImage stores it in the row
				// and the adapter decodes it locally.
				cameraUri = uri;
				try {
					bitmap = ImageUtils.readBitmap(activity, cameraUri);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (bitmap == null) {
					return;
				}
				sendImage(bitmap);
			}
		}
	}

	/**
	 * 图片发送
	 * 
	 * @param bitmap
	 */
	private void sendImage(final Bitmap bitmap) {
		// The parameter shadows the field of the same name; the network check runs before any row
		// is added.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			return;
		}
		pendingMessage = new ChatMessage();
		// A row with a URI and no detail text makes getView decode the local image instead of
		// loading a server path.
		pendingMessage.setUri(cameraUri);
		pendingMessage.setMsgType(1);
		pendingMessage.setRole(1);
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(d);
		pendingMessage.setAddTime(time);
		pendingMessage.setSendState(2);
		adapter.addMessage(pendingMessage);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG is Base64-encoded with DEFAULT flags, which wrap lines, and the result
		// is posted as the message body with type "1".
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] buffer = baos.toByteArray();
		String provString = Base64.encodeToString(buffer, Base64.DEFAULT);

		ApiClient.createMessage(questionBean.getId(),
				"1", provString, sendHandlerFor(pendingMessage));
	}

	/**
	 * A successful reply marks the row sent (0) and puts focus back in the input; any other reply
	 * marks it failed (1), which shows the retry icon.
	 */
	private void handleSendResult(JSONObject json) {

		Boolean ret = json.optBoolean("ret");
		if (ret) {
			pendingMessage.setSendState(0);
			inputEdit.requestFocus();
		} else {
			pendingMessage.setSendState(1);
		}
		// The row is written back only if it is still present, since a refresh may have rebuilt
		// the list.
		int index = messages.indexOf(pendingMessage);
		if (index >= 0) {
			messages.set(index, pendingMessage);
		}
		adapter.setMessages(messages);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each request gets its own Handler holding its row. On reply it points pendingMessage back at
	 * that row and then delegates to sendHandler. For example, if A and B are sent and A's reply
	 * arrives after B was queued, A's row is still the one updated.
	 */
	private Handler sendHandlerFor(final ChatMessage message) {
		return new Handler() {
			public void handleMessage(Message msg) {
				pendingMessage = message;
				sendHandler.handleMessage(msg);
			}
		};
	}

	/**
	 * Set on the status icon of right-side text rows. A tap queues a new row with the same text
	 * and posts it again; the failed row stays in the list.
	 */
	class SendTextListener implements View.OnClickListener {

		String text;

		public SendTextListener(String text) {
			this.text = text;
		}

		@Override
		public void onClick(View v) {
			if (!NetworkUtil.isNetworkAvailable(activity)) {
				return;
			}
			// Same flow as the send button, but the text comes from the row being retried rather
			// than from the input box.
			pendingPosition = 0;
			pendingMessage = new ChatMessage();
			pendingMessage.setMsgDetail(text);
			pendingMessage.setMsgType(0);
			pendingMessage.setRole(1);
			// 获取系统时间
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(d);
			pendingMessage.setAddTime(time);
			pendingMessage.setSendState(2);
			adapter.addMessage(pendingMessage);

			inputEdit.setText("");

			ApiClient.createMessage(questionBean.getId(),
					"0", text, sendHandlerFor(pendingMessage));
		}

	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		// Skipped when the window's input mode is already the hidden state. The window token comes
		// from the focused view, so nothing happens when no view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// 如果软键盘已经弹出，则隐藏
			if (getCurrentFocus() != null) {
				// HIDE_NOT_ALWAYS does not close a keyboard that the user opened explicitly.
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Inserts an empty MediaStore image row titled with the current time, keeps its URI in
	 * cameraUri and asks the camera to write there; the result returns with request code 0.
	 */
	public void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String time = sdf.format(new Date());
		String fileName = time;
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		cameraUri = activity.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onBackPressed() {
		// Lets the base class finish the activity, then closeActivityWithAnim runs.
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public void onRefresh() {
		// The flag is raised before the query starts, so a late reply to the first load is
		// ignored. The dialog is shown after the request has been sent.
		refreshing = true;
		ApiClient.queryQuestionDetail(questionBean.getId(), "1",
				refreshHandler);

		progressDialog = ProgressDialog.show(activity,
				null, "正在刷新中..");
	}

	/**
	 * Holds the activity's list by reference, so addMessage and the activity's edits change the
	 * same rows.
	 */
	private class MessageAdapter extends BaseAdapter {
		private int viewType;
		private List<ChatMessage> messages = new ArrayList<ChatMessage>();
		private Context context;
		private UserInfo user;

		public MessageAdapter(Context context, List<ChatMessage> messages) {
			this.context = context;
			this.messages = messages;
			user = UserManager.getUserInfo(context);
		}

		public void addMessage(ChatMessage message) {
			messages.add(message);
			notifyDataSetChanged();
			// Moves the list toward the newly added last row.
			listView.setSelection(getCount() - 1);
		}

		public void setMessages(List<ChatMessage> messages) {
			this.messages = messages;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are never selectable; image taps go through their own click listeners.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// Covers types 0 to 3 from getItemViewType, so ListView recycles a view only into a
			// row of the same type and the tag casts in getView match.
			return 4;
		}

		@Override
		public int getItemViewType(int position) {
			// message type 0 is text, 1 is image
			int result = 100;
			if (messages.get(position).getMsgType() == 0) {
				if (messages.get(position).getRole() == 0) {
					result = 0;
				} else {
					result = 1;
				}
			} else if (messages.get(position).getMsgType() == 1) {
				if (messages.get(position).getRole() == 0) {
					result = 3;
				} else {
					result = 2;
				}
			}
			return result;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextHolder leftHolder;
			final AvatarTextHolder rightTextHolder;
			final RightImageHolder rightImageHolder;
			final LeftImageHolder leftImageHolder;
			final ChatMessage message = messages.get(position);
			// Recomputed for every row; the field keeps only the last value.
			viewType = getItemViewType(position);
			if (viewType == 0) {
				// Each branch inflates its layout and caches its views in a holder tag on first
				// use, and reuses the tag when ListView passes a recycled view.
				if (convertView == null) {
					leftHolder = new TextHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_left_text, null);
					leftHolder.contentView = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					leftHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_sendtime);

					convertView.setTag(leftHolder);
				} else {
					leftHolder = (TextHolder) convertView.getTag();
				}

				leftHolder.contentView.setText(message.getMsgDetail());
				leftHolder.timeView.setText(message.getAddTime());
			} else if (viewType == 1) {
				if (convertView == null) {
					rightTextHolder = new AvatarTextHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_right_text, null);
					rightTextHolder.contentView = (TextView) convertView
							.findViewById(R.id.tv_chatcontent);
					rightTextHolder.timeView = (TextView) convertView
							.findViewById(R.id.tv_sendtime);
					rightTextHolder.avatar = (CircleShaderImageView) convertView
							.findViewById(R.id.iv_userhead);
					rightTextHolder.statusIcon = (ImageView) convertView
							.findViewById(R.id.msg_status);
					rightTextHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);

					convertView.setTag(rightTextHolder);
				} else {
					rightTextHolder = (AvatarTextHolder) convertView.getTag();
				}
				rightTextHolder.contentView.setText(message.getMsgDetail());
				// A fresh listener on each bind captures this row's text, so a recycled view
				// resends the right message.
				try {
					rightTextHolder.statusIcon
							.setOnClickListener(new SendTextListener(
									message.getMsgDetail()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				rightTextHolder.timeView.setText(message.getAddTime());
				// The avatar is the current user's icon, read from UserManager when the adapter
				// was built.
				ImageLoader.loadImageFitCenter(
						"https://game.example/platform"
								+ user.getUserIcon(),
						rightTextHolder.avatar);
				// Send state to widgets: 0 hides both, 1 shows the retry icon, and any other value
				// (2 while sending) shows the spinner.
				if (message.getSendState() == 0) {
					rightTextHolder.statusIcon.setVisibility(View.GONE);
					rightTextHolder.progressBar.setVisibility(View.GONE);
				} else if (message.getSendState() == 1) {
					rightTextHolder.statusIcon.setVisibility(View.VISIBLE);
					rightTextHolder.progressBar.setVisibility(View.GONE);
				} else {
					rightTextHolder.statusIcon.setVisibility(View.GONE);
					rightTextHolder.progressBar.setVisibility(View.VISIBLE);
				}
			} else if (viewType == 2) {
				if (convertView == null) {
					rightImageHolder = new RightImageHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_right_img, null);
					rightImageHolder.photoView = (ImageView) convertView
							.findViewById(R.id.image_content);
					rightImageHolder.avatar = (CircleShaderImageView) convertView
							.findViewById(R.id.iv_userhead);
					rightImageHolder.statusIcon = (ImageView) convertView
							.findViewById(R.id.msg_status);
					rightImageHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);

					convertView.setTag(rightImageHolder);
				} else {
					rightImageHolder = (RightImageHolder) convertView.getTag();
				}
				// A local URI is decoded here and the view is sized to ImageUtils.getBitmapSize;
				// otherwise the detail text is a server path that ImageLoader fetches.
				if (null != message.getUri()) {
					Bitmap bitmap = null;
					try {
						bitmap = ImageUtils.readBitmap(activity,
								message.getUri());
					} catch (IOException e) {
						e.printStackTrace();
					}

					rightImageHolder.photoView.setImageBitmap(bitmap);
					Size size = ImageUtils.getBitmapSize(bitmap);
					ViewGroup.LayoutParams imgParams = rightImageHolder.photoView
							.getLayoutParams();
					imgParams.width = size.getWidth();
					imgParams.height = size.getHeight();
					rightImageHolder.photoView.setLayoutParams(imgParams);
				} else {
					ImageLoader.loadImageFitCenterSimple(
							"https://game.example/platform"
									+ message.getMsgDetail(),
							rightImageHolder.photoView);

				}
				// Opens SeeBigPicActivity with "bitmapUri" for a local image or "imageUrl" for a
				// server path.
				rightImageHolder.photoView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								if (null != message.getUri()) {
									bundle.putString("bitmapUri", message
											.getUri().toString());
								} else {
									bundle.putString("imageUrl",
											message.getMsgDetail());
								}
								ActivityNavigator.startActivity(context,
										SeeBigPicActivity.class, bundle);
							}
						});
				ImageLoader.loadImageFitCenter(
						"https://game.example/platform"
								+ user.getUserIcon(),
						rightImageHolder.avatar);
				if (message.getSendState() == 0) {
					rightImageHolder.statusIcon.setVisibility(View.GONE);
					rightImageHolder.progressBar.setVisibility(View.GONE);
				} else if (message.getSendState() == 1) {
					rightImageHolder.statusIcon.setVisibility(View.VISIBLE);
					rightImageHolder.progressBar.setVisibility(View.GONE);
				} else {
					rightImageHolder.statusIcon.setVisibility(View.GONE);
					rightImageHolder.progressBar.setVisibility(View.VISIBLE);
				}
			} else if (viewType == 3) {
				// Left images (role 0) bind exactly like right ones but use the left image layout.
				if (convertView == null) {
					leftImageHolder = new LeftImageHolder();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.msg_left_img, null);
					leftImageHolder.photoView = (ImageView) convertView
							.findViewById(R.id.image_content);
					leftImageHolder.avatar = (CircleShaderImageView) convertView
							.findViewById(R.id.iv_userhead);
					leftImageHolder.statusIcon = (ImageView) convertView
							.findViewById(R.id.msg_status);
					leftImageHolder.progressBar = (ProgressBar) convertView
							.findViewById(R.id.pb_sending);

					convertView.setTag(leftImageHolder);
				} else {
					leftImageHolder = (LeftImageHolder) convertView.getTag();
				}
				if (null != message.getUri()) {
					Bitmap bitmap = null;
					try {
						bitmap = ImageUtils.readBitmap(activity,
								message.getUri());
					} catch (IOException e) {
						e.printStackTrace();
					}

					leftImageHolder.photoView.setImageBitmap(bitmap);
					Size size = ImageUtils.getBitmapSize(bitmap);
					ViewGroup.LayoutParams imgParams = leftImageHolder.photoView
							.getLayoutParams();
					imgParams.width = size.getWidth();
					imgParams.height = size.getHeight();
					leftImageHolder.photoView.setLayoutParams(imgParams);
				} else {
					ImageLoader.loadImageFitCenterSimple(
							"https://game.example/platform"
									+ message.getMsgDetail(),
							leftImageHolder.photoView);

				}
				leftImageHolder.photoView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								if (null != message.getUri()) {
									bundle.putString("bitmapUri", message
											.getUri().toString());
								} else {
									bundle.putString("imageUrl",
											message.getMsgDetail());
								}
								ActivityNavigator.startActivity(context,
										SeeBigPicActivity.class, bundle);
							}
						});
				ImageLoader.loadImageFitCenter(
						"https://game.example/platform"
								+ user.getUserIcon(),
						leftImageHolder.avatar);
				if (message.getSendState() == 0) {
					leftImageHolder.statusIcon.setVisibility(View.GONE);
					leftImageHolder.progressBar.setVisibility(View.GONE);
				} else if (message.getSendState() == 1) {
					leftImageHolder.statusIcon.setVisibility(View.VISIBLE);
					leftImageHolder.progressBar.setVisibility(View.GONE);
				} else {
					leftImageHolder.statusIcon.setVisibility(View.GONE);
					leftImageHolder.progressBar.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		/**
		 * Left text rows carry only content and time, with no avatar or send state.
		 */
		class TextHolder {
			TextView contentView;
			TextView timeView;
		}

		class AvatarTextHolder {
			TextView contentView;
			TextView timeView;
			CircleShaderImageView avatar;
			ImageView statusIcon;
			ProgressBar progressBar;
		}

		class LeftImageHolder {
			ImageView photoView;
			CircleShaderImageView avatar;
			ImageView statusIcon;
			ProgressBar progressBar;
		}

		class RightImageHolder {
			ImageView photoView;
			CircleShaderImageView avatar;
			ImageView statusIcon;
			ProgressBar progressBar;
		}

	}
}
