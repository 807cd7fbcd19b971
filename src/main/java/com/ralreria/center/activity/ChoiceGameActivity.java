/*
 * Lets the user pick a game from a list that starts as the recharge game list and can be replaced
 * by keyword search results. The isFromSub intent flag picks the mode: either the chosen game's
 * name goes back to the caller, or ChoiceRegionActivity opens with the chosen AppGame. In the
 * second mode it may also request a reward, whose reply passes through recommendHandler,
 * ApiClient.handleActiveState and goldResultHandler. Each ApiClient call answers through a
 * Handler: what 1 carries the reply string in obj and what 2 marks a failed request. The games
 * field and the adapter must point at the same list, because the click handlers index games by
 * adapter position.
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.helper.AppListParser;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择游戏
 */
public class ChoiceGameActivity extends BaseActivity {
	@ViewById(R.id.act_choice_game_title)
	public CommonTitleView	titleView;

	@ViewById(R.id.act_choice_game)
	public ListView			gameList;

	@ViewById(R.id.act_choice_level)
	public RelativeLayout	selectLayout;

	@ViewById(R.id.game_search)
	public EditText			searchEdit;

	private GameListAdapter		adapter;
	private List<AppGame>		games;

	/**
	 * Static, so it is shared by every instance and outlives the activity; it is set through
	 * setHallListener and asked to check gold only after a reward reply with ret 1.
	 */
	private static ActHallActivity.GoldChecker	hallListener;

	/**
	 * Receives the getGamesByRecharge reply started in initViews and shows its rows array; a reply
	 * that is not valid JSON is only logged, and the list stays as it was.
	 */
	private Handler				searchHandler	= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String sRes = (String) msg.obj;
				try {
					JSONObject jsonObject;
					jsonObject = new JSONObject(sRes);
					showGameList(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Receives the keyword search replies started by search; what 1 shows the results and what 2
	 * shows a network request error toast.
	 */
	private Handler				gameListHandler	= new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				String sRes = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(sRes);
					showSearchResults(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			case 2:
				ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Receives the reward reply and hands it, together with goldResultHandler, to
	 * ApiClient.handleActiveState.
	 */
	private Handler				recommendHandler	= new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String sRes = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(sRes);
					ApiClient.handleActiveState(jsonObject, ChoiceGameActivity.this, goldResultHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Receives the outcome passed on by ApiClient.handleActiveState, reads ret and message, and
	 * shows message in a dialog for any ret, so failures are shown too.
	 */
	private Handler				goldResultHandler	= new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject resJsonObject = null;
				try {
					resJsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					// Without this break, resJsonObject would stay null and optInt below would
					// throw.
					break;
				}

				int code = resJsonObject.optInt("ret");
				String message = resJsonObject.optString("message");

				// Only a ret of 1 asks the hall to check gold again; a missing ret reads as 0 from
				// optInt, so no check is made.
				if (code == 1
						&& hallListener != null) {
					hallListener.checkGold();
				}

				InputUtil.showMessageDialog(ChoiceGameActivity.this, message, code);
				break;

			case 2:
				ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Checks the network first, then rejects a null or empty keyword with a toast; callers pass
	 * trimmed text, so blank input counts as empty.
	 */
	private void search(String appName) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showToast(this, "请检查网络是否连接", Toast.LENGTH_SHORT);
		} else {
			if (appName == null || appName.equals("")) {
				ToastUtil.showToast(this, "请输入关键字", Toast.LENGTH_SHORT);
			} else {
				ApiClient.searchAppsByContent(appName, gameListHandler);
			}
		}
	}

	public static void setHallListener(ActHallActivity.GoldChecker hallListener) {
		ChoiceGameActivity.hallListener = hallListener;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choice_game_list_layout;
	}

	@Override
	public void initViews() {
		// Defaults to false when the extra is missing, which selects the browse mode below.
		boolean isFromSub = getIntent().getBooleanExtra("isFromSub", false);
		games = new ArrayList<AppGame>();
		titleView.setOnBackClickedListener(new ActionListener() {

			@Override
			public void onAction() {
				// The title back button returns RESULT_OK with no data, so a caller must treat a
				// missing game extra as no choice.
				setResult(RESULT_OK);
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

		adapter = new GameListAdapter(activity, games);
		gameList.setAdapter(adapter);
		// Picker mode shows selectLayout and returns the tapped game's name under the game extra.
		if (isFromSub) {
			selectLayout.setVisibility(View.VISIBLE);
			gameList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Intent intent = new Intent();
					intent.putExtra("game", games.get(position).getAppName());
					setResult(RESULT_OK, intent);
					ActivityNavigator.closeActivityWithAnim(activity);

				}
			});
		} else {
			// Browse mode hides selectLayout and opens ChoiceRegionActivity with the tapped
			// AppGame, cast to Serializable, under appGame.
			selectLayout.setVisibility(View.GONE);
			gameList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,
						long arg3) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("appGame", (Serializable) games.get(position));
					ActivityNavigator.startActivity(activity, ChoiceRegionActivity.class,
							bundle);

				}
			});

			// Requests the reward in about one of six visits
			int rands = (int) (Math.random() * 6);
			// Math.random() is below 1, so rands runs from 0 to 5; for example 0.1 gives 0.6,
			// truncated to 0, which sends the request, while 0.5 gives 3 and skips it.
			if (rands == 0) {
				// When MzApplication.flagS is set, the account and user id from UserManager go
				// with the device id; otherwise both are sent as null.
				if (MzApplication.flagS) {
					ApiClient.activeReward(NetworkUtil.getDeviceId(), UserManager.getUserInfo(activity).getAccount(), UserManager.getUserInfo(activity).getUserId(),
							recommendHandler);
				} else {
					ApiClient.activeReward(NetworkUtil.getDeviceId(), null, null, recommendHandler);
				}
			}
		}

		searchEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The editor action searches even on blank text, so search shows its keyword toast
				// here; returning false lets the widget run its default handling too.
				ChoiceGameActivity.this.search(searchEdit.getText().toString().trim());
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence content, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence content, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable content) {
				// Every non-blank edit starts a new search, so typing a word sends one request per
				// character; blank text is skipped silently.
				if (!content.toString().trim().equals("")) {
					search(content.toString().trim());
				}
			}
		});

		// Loads the initial list; the reply arrives later on searchHandler.
		ApiClient.getGamesByRecharge(searchHandler);
	}

	@Override
	public void initData() {
	}

	private class GameListAdapter extends BaseAdapter {

		private LayoutInflater	inflater;
		private List<AppGame>	games;
		private Context			context;

		public GameListAdapter(Context context, List<AppGame> games) {
			inflater = LayoutInflater.from(context);
			this.games = games;
			this.context = context;
		}

		/**
		 * Only swaps the reference, so callers must call notifyDataSetChanged afterwards.
		 */
		public void setGames(List<AppGame> games) {
			this.games = games;
		}

		@Override
		public int getCount() {
			return games.size();
		}

		@Override
		public Object getItem(int position) {
			return games.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameViewHolder holder;
			// Reuses recycled rows through the holder kept in the view tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_games_list, null);
				holder = new GameViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.act_choice_game_list_item_icon);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.act_choice_game_list_item_name);
				convertView.setTag(holder);
			} else {
				holder = (GameViewHolder) convertView.getTag();
			}

			// The item's icon path is relative and is appended to a fixed host prefix.
			String iconUrl = "https://games.example/plat" + games.get(position).getAppIconUrl();
			ImageLoader.loadImageWithScaleTypeQuiet(context, iconUrl,
					holder.icon, ScaleType.FIT_XY);
			holder.nameText.setText(games.get(position).getAppName());
			return convertView;
		}

		private class GameViewHolder {
			ImageView	icon;
			TextView	nameText;
		}
	}

	/**
	 * Replaces the whole list with the parsed rows array, keeping the field and the adapter on the
	 * same list.
	 */
	private void showGameList(JSONObject jsonObject) {
		List<AppGame> list;
		JSONArray rootObj = jsonObject.optJSONArray("rows");
		list = new AppListParser().parse(rootObj);
		games = list;
		adapter.setGames(games);
		adapter.notifyDataSetChanged();
	}

	private void showSearchResults(JSONObject jsonObject) {

		JSONObject rowsObj = jsonObject.optJSONObject("rows");
		JSONArray appsObj = rowsObj.optJSONArray("appList");
		List<AppGame> list;
		AppListParser appGameParset = new AppListParser();
		list = appGameParset.parse(appsObj);

		// An empty result keeps the current list and only shows a no-matching-games toast; the
		// adapter is refreshed either way.
		if (list.size() == 0) {
			ToastUtil.showToast(this, "暂无相关游戏", Toast.LENGTH_SHORT);
		} else {
			games.clear();
			games = appGameParset.parse(appsObj);
		}

		adapter.setGames(games);
		adapter.notifyDataSetChanged();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key ends the same way as the title back button, with RESULT_OK and no
		// data; returning true stops the default back handling.
		if (keyCode == event.KEYCODE_BACK) {
			this.setResult(RESULT_OK);
			ActivityNavigator.closeActivityWithAnim(activity);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
