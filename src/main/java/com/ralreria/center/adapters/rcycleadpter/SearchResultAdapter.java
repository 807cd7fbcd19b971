/*
 * Shows search results as up to two outer rows, one holding a nested list of apps and one a nested
 * list of gifts, each with its own adapter. The result count in dataSource decides how many rows
 * there are and which list each row shows. A "see more" tap asks ServerApi for the next page with
 * this adapter's Handler. Replies are parsed: the msg field sets msgType, and new items are
 * appended to appList or giftList before notifyDataSetChanged rebinds the rows, which push the
 * longer lists into the existing nested adapters. Both lists are static, so every instance shares
 * them, and the constructor and clearData empty them.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.holder.SearchResultViewHolder;
import com.ralreria.center.api.ServerApi;
import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.bean.AppGiftBean;
import com.ralreria.center.bean.SearchResultBean;
import com.ralreria.center.parser.AppListParser;
import com.ralreria.center.parser.GiftListParser;
import com.ralreria.center.utils.Logger;
import com.ralreria.center.views.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAdapter extends RecyclerView.Adapter {

	private Context context;
	private String account;

	private LayoutInflater inflater;
	/**
	 * Static, so all instances share these lists, and a new adapter's constructor clears the
	 * results of any earlier one.
	 */
	private static ArrayList<AppGameBean> appList;
	private static ArrayList<AppGiftBean> giftList;

	private SearchResultBean dataSource;
	private GameRoleRecycleAdapter appAdapter;
	private HotGiftAdapter giftAdapter;
	/**
	 * The next page to ask for, per type; it starts at 2, so the first tap asks for page 2 and
	 * each tap after that moves up by one.
	 */
	private int appPage = 2;
	private int giftPage = 2;

	/**
	 * Read only when a nested list is first created, to decide whether its see-more link works; it
	 * is set by setMsgType or from a reply's msg field.
	 */
	private int msgType;

	public SearchResultAdapter(Context context, String account, SearchResultBean search) {
		this.context = context;
		this.account = account;
		this.dataSource = search;

		this.inflater = LayoutInflater.from(context);

		appList = new ArrayList<>();
		giftList = new ArrayList<>();

	}

	/**
	 * Only what == 1 is treated as a reply, and its obj must be JSON text; a parse error is
	 * printed and that reply is dropped.
	 */
	private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String response = (String) msg.obj;

				try {
					handleResponse(new JSONObject(response));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private void handleResponse(JSONObject json) {
		String msg = null;
		// The switch below maps msg to a type; a value that is none of its cases leaves msgType as
		// it was.
		if (json.optString("msg") != null) msg = json.optString("msg");

		Logger.logInfo("", json.toString());
		// Result type: 1 all, 2 gift, 3 app, 4 empty
		switch (msg) {
			case "all":
				this.msgType = 1;
				break;
			case "gift":
				this.msgType = 2;
				break;
			case "app":
				this.msgType = 3;
				break;
			case "":
				this.msgType = 4;
				break;
		}

		// Both arrays sit under rows, and each one is parsed only if it is present; pages are
		// appended to the shared lists, so earlier results stay in place.
		if (json.optJSONObject("rows") != null) {
			JSONArray appArray = json.optJSONObject("rows").optJSONArray("app");

			if (appArray != null) {
				AppListParser appParser = new AppListParser();

				List<AppGameBean> apps = appParser.parseTypedList(appArray);
				if (apps.size() != 0) appList.addAll(apps);
			}

			JSONArray giftArray = json.optJSONObject("rows").optJSONArray("gift");

			if (giftArray != null) {
				GiftListParser giftParser = new GiftListParser();
				List<AppGiftBean> gifts = giftParser.parseTypedList(giftArray);
				if (gifts.size() != 0) giftList.addAll(gifts);
			}
		}
		// Rebinds the outer rows, which hand the longer lists to the nested adapters.
		notifyDataSetChanged();

	}

	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

		// Types come from getItemViewType, 1 for position 0 and 2 for position 1; both use one
		// layout, and any other type returns null.
		switch (viewType) {
			case 1:
			case 2:
				return new SearchResultViewHolder(
				    inflater.inflate(R.layout.search_result_game_list, parent, false));
				}

		return null;
	}

	@Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		// With two results, row 0 shows the apps and row 1 the gifts.
		if (dataSource.getResultCount() == 2) {

			switch (position) {

				case 0:
					bindAppList(holder);

					break;
				case 1:
					bindGiftList(holder);

					break;
			}

		}

		// With one result, the single row shows apps if the game list has entries and gifts
		// otherwise; any other count binds nothing.
		if (dataSource.getResultCount() == 1) {

			if (dataSource.getGameList() != null && dataSource.getGameList().size() > 0)
				bindAppList(holder);
			else bindGiftList(holder);

		}

	}

	@Override public int getItemCount() {
		return dataSource.getResultCount();
	}

	private void bindAppList(RecyclerView.ViewHolder _holder_) {

		final SearchResultViewHolder holder = (SearchResultViewHolder) _holder_;
		List<AppGameBean> temp = dataSource.getGameList();

		// Initial results are added only if they are not all present already, so rebinding the
		// same dataSource does not add them twice.
		if (temp != null && temp.size() != 0) if (!appList.containsAll(temp)) appList.addAll(temp);

		// The nested adapter, layout manager, divider and see-more link are set up only on the
		// first bind; later binds just refresh the same adapter, so no extra divider is added.
		if (appAdapter == null) {
			this.appAdapter =
			    new GameRoleRecycleAdapter(context, appList, holder.resultList, true);

			holder.resultList.setLayoutManager(new LinearLayoutManager(context));
			holder.resultList.setAdapter(appAdapter);
			LinearDividerDecoration decoration =
			    new LinearDividerDecoration(context, 0,
			        R.drawable.divider_bg);
			holder.resultList.addItemDecoration(decoration);

			// The link works only if msgType was 1 or 3 at the first bind; each tap sends the
			// current appPage and then moves it up by one.
			if (msgType == 1 || msgType == 3) holder.seeMoreText.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					ServerApi.searchBoxWithType(account, "app", String.valueOf(appPage++), handler);

				}
			});

			else holder.seeMoreText.setVisibility(View.GONE);

		} else {
			this.appAdapter.setGameList(appList);
			this.appAdapter.notifyDataSetChanged();
		}

	}

	private void bindGiftList(RecyclerView.ViewHolder _holder_) {
		SearchResultViewHolder holder = (SearchResultViewHolder) _holder_;
		List<AppGiftBean> temp = dataSource.getGiftList();

		// Same once-only merge as for apps, but into the shared gift list.
		if (temp != null && temp.size() != 0) if (!giftList.containsAll(temp)) giftList.addAll(temp);

		if (giftAdapter == null) {
			giftAdapter = new HotGiftAdapter(context, giftList);

			holder.resultList.setLayoutManager(new LinearLayoutManager(context));
			holder.resultList.setAdapter(giftAdapter);
			LinearDividerDecoration decoration =
			    new LinearDividerDecoration(context, 0,
			        R.drawable.divider_bg);
			holder.resultList.addItemDecoration(decoration);

			// The gift link works only for msgType 1 or 2; otherwise it is hidden for good, since
			// this setup runs only once.
			if (msgType == 1 || msgType == 2) holder.seeMoreText.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					ServerApi.searchBoxWithType(account, "gift", String.valueOf(giftPage++), handler);

				}
			});

			else holder.seeMoreText.setVisibility(View.GONE);
		} else {
			this.giftAdapter.setGiftList(giftList);
			this.giftAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Swaps only the reference; the shared lists and nested adapters stay as they are until the
	 * next bind and notify.
	 */
	public void setDataSource(SearchResultBean dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Empties the static lists every instance shares, but leaves the page counters and nested
	 * adapters as they are.
	 */
	public void clearData() {
		appList.clear();
		giftList.clear();
	}

	public void setMsgType(int type) {
		this.msgType = type;
	}

	public GameRoleRecycleAdapter getAppAdapter() {
		return this.appAdapter;
	}

	/**
	 * With a single result the only row is type 1 even when it shows gifts, which works because
	 * both types use the same layout.
	 */
	@Override public int getItemViewType(int position) {
		switch (position) {
			case 0:
				return 1;

			case 1:
				return 2;

				}
		return 0;
	}
}
