/*
 * Displays search results as up to two sections, games and gifts, each a nested RecyclerView
 * inside a NestedListHolder. Items come first from the SearchResultBean and later from extra pages
 * that ApiClient.searchAppboxOnPage fetches when a section title is tapped. The reply reaches
 * jsonHandler as a JSON string, dealSucRet parses it into the static appItems and giftItems lists,
 * and the outer adapter is refreshed. feedType, set from the reply's "msg" field or by
 * setFeedType, decides which section titles are visible and clickable. The inner adapters are
 * built on the first bind and afterwards only handed the same lists and refreshed.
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
import com.ralreria.center.adapters.holders.NestedListHolder;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.AppGift;
import com.ralreria.center.model.SearchResultBean;
import com.ralreria.center.helper.AppListParser;
import com.ralreria.center.parser.GiftParser;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.views.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description: RecycleView的Adapter
 */
public class FeedSectionAdapter extends RecyclerView.Adapter {
    /**
     * Next game page to request; starts at 2 and is post-incremented on each title tap until
     * resetPages sets it back.
     */
    private int                       appPage   = 2;
    private int                       giftPage  = 2;
    private String                    accountId;
    private Context                   context;
    private int                       feedType; // 1为礼包加游戏信息，2为礼包信息，3为游戏信息，4为都没有
    private LayoutInflater            inflater;
    private SearchResultBean          dataSource;
    /**
     * Static, so every instance shares these lists; each constructor call replaces them with new
     * empty lists.
     */
    private static ArrayList<AppGame> appItems;
    private static ArrayList<AppGift> giftItems;
    /**
     * Built lazily by bindAppSection on the first bind and reused afterwards; getAppAdapter
     * returns null before that.
     */
    private GameRoleRecycleAdapter    appAdapter;
    private GiftRecycleAdapter        giftAdapter;

    public FeedSectionAdapter(Context context, String accountId, SearchResultBean dataSource) {
        // 外显的 item 的构造函数
        this.context = context;
        this.accountId = accountId;

        this.dataSource = dataSource;

        inflater = LayoutInflater.from(context);

        appItems = new ArrayList<>();
        giftItems = new ArrayList<>();

    }

    // 加载更多礼包角色分页
    private Handler jsonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled, with obj taken as the raw JSON text of a page reply; a
            // malformed string is printed by the catch and the lists stay as they were.
            switch (msg.what) {
                case 1:
                    String jsonString = (String) msg.obj;
                    JSONObject json;
                    try {
                        json = new JSONObject(jsonString);
                        dealSucRet(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void dealSucRet(JSONObject json) {
        String type = null;
        // optString yields an empty string when "msg" is absent, so such a reply matches no case
        // below and feedType keeps its previous value.
        if (json.optString("msg") != null) {
            type = json.optString("msg");
        }
        LogUtil.log("dealSucRet(JSONObject json)---->", json.toString());

        // Maps the reply kind onto the codes used by feedType: "all" gives 1, "gift" 2, "app" 3
        // and "no" 4.
        switch (type) {
            case "all":
                feedType = 1;
                break;

            case "gift":
                feedType = 2;
                break;

            case "app":
                feedType = 3;
                break;

            case "no":

                feedType = 4;
                break;
        }

        // 解析json文件
        JSONObject rowJson = json.optJSONObject("rows");
        // Without a "rows" object nothing is parsed, but the adapter is still refreshed below.
        if (rowJson != null) {
            JSONArray appArray = json.optJSONObject("rows").optJSONArray("app");
            if (appArray != null) {
                List<AppGame> appGames = new AppListParser().parse(appArray);
                // Parsed items are appended, so the shared lists grow with every page fetched
                // until clearItems empties them.
                if (appGames.size() != 0) {
                    appItems.addAll(appGames);
                }
            }

            JSONArray giftArray = json.optJSONObject("rows").optJSONArray("gift");
            if (giftArray != null) {
                ArrayList<AppGift> appGifts = new GiftParser().parse(giftArray);
                giftItems.addAll(appGifts);
            }
        }

        // Refreshes the outer list; rebinding each section then passes the grown lists on to the
        // inner adapters.
        notifyDataSetChanged();
    }

    private void bindAppSection(final RecyclerView.ViewHolder viewHolder) {
        final NestedListHolder holder = (NestedListHolder) viewHolder;

        List<AppGame> appGames = dataSource.getGameList();
        // 避免重复添加
        if (appGames != null && appGames.size() != 0) {
            // The batch is skipped only when every entry is already in appItems, as judged by
            // AppGame's equals; otherwise the whole batch is appended.
            if (!appItems.containsAll(appGames))
                appItems.addAll(appGames);
        }

        // The game title works as the load-more control only for types 1 and 3, the ones whose
        // reply includes games.
        if (feedType == 1 || feedType == 3) {
            holder.titleText.setVisibility(View.VISIBLE);
            // 分页
            holder.titleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // appPage++ sends the current page and then advances it: the first tap asks
                    // for page 2, the next for page 3. The counter is a field, so rebinding keeps
                    // its value.
                    ApiClient.searchAppboxOnPage(accountId, "app", String.valueOf(appPage++),
                            jsonHandler);
                }
            });
        } else {
            // 隐藏头布局
            holder.titleText.setVisibility(View.GONE);
        }

        // The first bind sets up the inner adapter, layout manager and divider once; later binds
        // only hand over appItems and refresh, so no extra divider decoration piles up.
        if (null == appAdapter) {
            appAdapter = new GameRoleRecycleAdapter(context, appItems, holder.innerList,
                    Boolean.TRUE);

            holder.innerList.setLayoutManager(new LinearLayoutManager(context));
            holder.innerList.setAdapter(appAdapter);

            DividerDecoration decoration = new DividerDecoration(context,
                    0, R.drawable.divider_app);
            holder.innerList.addItemDecoration(decoration);
        } else {
            appAdapter.setGames(appItems);
            appAdapter.notifyDataSetChanged();
        }
    }

    private void bindGiftSection(final RecyclerView.ViewHolder viewHolder) {
        final NestedListHolder holder = (NestedListHolder) viewHolder;

        List<AppGift> appGifts = dataSource.getGiftList();
        // 避免重复添加
        if (appGifts != null && appGifts.size() != 0 && !giftItems.containsAll(appGifts)) {
            giftItems.addAll(appGifts);
        }

        // The gift title is shown and clickable only for types 1 and 2, the ones whose reply
        // includes gifts.
        if (feedType == 1 || feedType == 2) {
            holder.titleText.setVisibility(View.VISIBLE);

            // 分页
            holder.titleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Uses its own counter, so gift paging advances independently of game paging.
                    ApiClient.searchAppboxOnPage(accountId, "gift", String.valueOf(giftPage++),
                            jsonHandler);
                }
            });
        } else {
            // 隐藏头布局
            holder.titleText.setVisibility(View.GONE);
        }

        // Mirrors the game section: the inner adapter and divider are set up once, and later binds
        // only refresh it.
        if (null == giftAdapter) {
            giftAdapter = new GiftRecycleAdapter(context, giftItems);

            holder.innerList.setLayoutManager(new LinearLayoutManager(context));
            holder.innerList.setAdapter(giftAdapter);

            DividerDecoration decoration = new DividerDecoration(context,
                    0, R.drawable.divider_app);
            holder.innerList.addItemDecoration(decoration);
        } else {
            giftAdapter.setGifts(giftItems);
            giftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties both shared lists without notifying the view and leaves the page counters untouched;
     * resetPages handles those.
     */
    public void clearItems() {
        appItems.clear();
        giftItems.clear();
    }

    public GameRoleRecycleAdapter getAppAdapter() {
        return appAdapter;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void resetPages() {
        appPage = 2;
        giftPage = 2;
    }

    public void setDataSource(SearchResultBean dataSource) {
        this.dataSource = dataSource;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    @Override
    public int getItemCount() {
        // The row count is whatever the data source reports; onBindViewHolder binds anything only
        // when that count is 1 or 2.
        return dataSource.countLists();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both section types use one layout; any other view type returns null.
        switch (viewType) {
            case 1:
            case 2:
                return new NestedListHolder(inflater.inflate(R.layout.item_feed_section, parent,
                        false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 1 and position 1 gives type 2; the type only picks the layout,
        // while onBindViewHolder decides which section a row shows.
        if (position == 0) {
            return 1;
        } else if (position == 1) {
            return 2;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With two sections, row 0 is always games and row 1 gifts.
        if (dataSource.countLists() == 2) {
            switch (position) {
                case 0: {
                    bindAppSection(holder);
                    break;
                }
                case 1: {
                    bindGiftSection(holder);
                    break;
                }
            }
        }
        // 只有礼包或者游戏
        if (dataSource.countLists() == 1) {

            // With one section, a non-empty game list selects the game section, otherwise the gift
            // section is bound.
            if (dataSource.getGameList() != null && dataSource.getGameList().size() > 0) {
                bindAppSection(holder);
            } else {
                bindGiftSection(holder);
            }
        }

    }

}
