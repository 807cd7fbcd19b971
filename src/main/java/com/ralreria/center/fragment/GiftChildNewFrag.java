/*
 * Shows a vertical list of gifts and fetches further pages as the user scrolls toward its end. The
 * first list arrives through the arguments and is stored in a static field, so every instance
 * shares one list. The scroll listener asks ApiClient for the next page and passes it mHandler.
 * mHandler parses the reply, appends the new gifts to that shared list and refreshes the adapter.
 * Paging stays off until setListdata receives at least 10 items. It turns off again when a page
 * comes back empty, and the loading flag stops requests from overlapping.
 */
package com.ralreria.center.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.GiftRecycleAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.parser.GiftParser;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.AppGift;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftChildNewFrag extends BaseScrollableFragment {

    /**
     * Static, so it is shared by every instance of this fragment; initData and setListdata both
     * replace it.
     */
    private static ArrayList<AppGift> listdata;
    /**
     * Only setListdata switches this on, and an empty page switches it off; onActivityCreated
     * alone never enables paging.
     */
    public Boolean canLoadingMore = false;
    /**
     * Page number for the next request. It is post-incremented as it is sent, so requests go 2, 3,
     * 4 and so on.
     */
    public int page = 2;
    /**
     * True while a page request is in flight. mHandler clears it on any reply, success or failure,
     * so the next scroll can request again.
     */
    private boolean loading;
    private GiftRecycleAdapter adapter;
    /**
     * Time of the last end-of-list toast, used to show that toast at most once every 3 seconds.
     */
    private long showtime;
    @ViewById(R.id.recycler_view_gift_new)
    public RecyclerView recyclerView;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject object;
            loading = false;
            // what 1 carries the reply body as a string; what 2 means the request failed.
            switch (msg.what) {
                case 1:
                    object = null;
                    String json = (String) msg.obj;
                    try {
                        object = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that does not parse as JSON is dropped with no toast.
                    if (object != null) {
                        dealSuccRes(object);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(getActivity(), "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void dealSuccRes(JSONObject res) {
        Boolean ret = res.optBoolean("ret");
        res.optString("msg");
        JSONObject rows = res.optJSONObject("rows");
        // The array is null when the reply has no "rows" object.
        JSONArray array = rows == null ? null : rows.optJSONArray("newlist");
        if (ret) {
            listdata.size();
            List<AppGift> list = new GiftParser().parse(array);
            // containsAll on an empty collection is true, so an empty page adds nothing. A page
            // whose items all equal existing ones is also skipped, and otherwise the whole page is
            // appended.
            if (!listdata.containsAll(list)) {
                listdata.addAll(list);
            }
            // An empty page marks the end of the data, so paging stops.
            if (list.size() == 0) {
                canLoadingMore = false;
                ToastUtil.showToast(getActivity(), "已经滑动到最底端了", Toast.LENGTH_SHORT);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments, listdata keeps whatever list the static field already held.
        if (bundle != null) {
            listdata = (ArrayList<AppGift>) bundle.getSerializable("listdata");
        }
    }

    private void loadPage(String page) {
        ApiClient.pullRefreshGifts(page, mHandler);
    }

    public static GiftChildNewFrag newInstance(ArrayList<AppGift> listdata) {
        GiftChildNewFrag f = new GiftChildNewFrag();

        Bundle args = new Bundle();

        args.putSerializable("listdata", listdata);
        f.setArguments(args);
        return f;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    public GiftRecycleAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<AppGift> getListdata() {
        return listdata;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        // dealSuccRes appends to the same list object passed here, so notifyDataSetChanged is
        // enough to show new pages.
        adapter = new GiftRecycleAdapter(getActivity(), listdata);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        showtime = System.currentTimeMillis();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItem = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Fires when the last visible item is within the final two positions while
                // scrolling down. For example, with 10 items a last visible position of 8 meets 8
                // >= 8.
                if (lastItem >= itemCount - 2 && dy > 0) {
                    if (canLoadingMore) {
                        if (!loading) {
                            loading = true;
                            loadPage(String.valueOf(page++));
                        }
                    } else {
                        long current = System.currentTimeMillis();
                        // Repeats the end-of-list toast only after more than 3000 ms since the
                        // last one.
                        if (current - showtime > 3000) {
                            ToastUtil.showToast(getActivity(), "已经滑动到最底端了", Toast.LENGTH_SHORT);
                            showtime = System.currentTimeMillis();
                        }
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_child_new, container, false);
        ViewInjector.injectView(view, this);
        return view;
    }

    public void setAdapter(GiftRecycleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setListdata(ArrayList<AppGift> listdata) {
        // Writes the static field, so every instance sees the new list. Ten or more items enable
        // paging, but fewer never turn it back off.
        GiftChildNewFrag.listdata = listdata;
        if (listdata.size() >= 10) {
            canLoadingMore = true;
        }
    }
}
