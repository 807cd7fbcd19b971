/*
 * Shows a paged list of currency transactions for the current user, 10 per page. initViews creates
 * dataList and the adapter that share it, then requests page 1. requestHandler parses each reply
 * and appends rows in handleListResponse. Further pages are fetched when the list asks for more
 * through onLoadRequested, but only while hasMore is true, and currentPage moves on only after a
 * full page.
 */
package com.ralreria.center.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.PointsRecordAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.TransactionRecord;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.parser.GoldListParser;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.DynamicListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZBDetailsActivity extends BaseActivity implements DynamicListView.OnMoreListener {

    @ViewById(R.id.activity_mzb_details_title)
    public CommonTitleView titleView;
    @ViewById(R.id.lv_myrecord)
    public DynamicListView listView;
    @ViewById(R.id.not_result)
    public TextView emptyText;

    /**
     * Shared with the adapter and appended in place, so notifyDataSetChanged alone shows the new
     * rows.
     */
    private ArrayList<TransactionRecord> dataList;
    private PointsRecordAdapter adapter;
    /**
     * The next page to request; it starts at 1 and goes up only after a page of exactly 10.
     */
    private int currentPage = 1;
    private UserInfo userInfo;
    /**
     * Stays false until a full page has arrived, so a load-more before that only ends the
     * indicator.
     */
    private boolean hasMore = false;

    /**
     * Every path calls doneMore, so the load-more indicator stops on success, on a parse failure
     * and on a what-2 network error.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String resultString = (String) msg.obj;
                    JSONObject resObj = null;
                    try {
                        resObj = new JSONObject(resultString);
                        handleListResponse(resObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listView.doneMore();
                        ToastUtil.showToast(MZBDetailsActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(MZBDetailsActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    listView.doneMore();
                    break;
            }
        }
    };

    private void handleListResponse(JSONObject response) {
        // A missing "ret" reads as false and shows the "msg" toast; nothing is appended.
        Boolean status = response.optBoolean("ret");
        String statusMessage = response.optString("msg");
        JSONArray dataArray = response.optJSONArray("rows");
        // Ends the indicator before branching so every reply stops it.
        listView.doneMore();
        if (status) {
            GoldListParser parser = new GoldListParser();
            ArrayList<TransactionRecord> parsedList = parser.parse(dataArray);
            // A null or empty page shows the empty-state text when nothing has loaded yet, or a
            // "no more" toast when rows already exist.
            if (parsedList == null || parsedList.size() <= 0) {
                hasMore = false;
                if (dataList.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToast(this, "没有更多数据了", Toast.LENGTH_SHORT);
                }
            } else {
                // With 23 records, pages 1 and 2 bring 10 each and go on; page 3 brings 3 and sets
                // hasMore false. With exactly 20, page 3 comes back empty and takes the branch
                // above.
                dataList.addAll(parsedList);
                // A full page of 10 means more pages may follow.
                if (parsedList.size() == 10) {
                    hasMore = true;
                    currentPage++;
                } else {
                    hasMore = false;
                    ToastUtil.showToast(this, "没有更多数据了", Toast.LENGTH_SHORT);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtil.showToast(this, statusMessage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean onLoadRequested(DynamicListView listView, boolean isShowMore) {
        if (isShowMore) {
            this.listView.doneRefresh();
        } else if (hasMore) {
            // The page number goes as a string, with "10" as the page size, the same size
            // handleListResponse checks for a full page.
            ApiClient.getCurrencyDetail("0", userInfo.getAccount(), String.valueOf(currentPage), "10", requestHandler);
        } else {
            this.listView.doneMore();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mzb_details;
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataList != null) {
            dataList.clear();
        }
    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        // The list and adapter are created before the first request, so the handler always has
        // something to append to.
        dataList = new ArrayList<>();
        adapter = new PointsRecordAdapter(activity, dataList);
        listView.setAdapter(adapter);

        userInfo = UserManager.getUserInfo(activity);
        // Requests page 1 at once; the load-more listener is attached only afterwards.
        ApiClient.getCurrencyDetail("0", userInfo.getAccount(), String.valueOf(currentPage), "10", requestHandler);
        listView.setOnMoreListener(this);
    }
}
