/*
 * Lists the user's gold transaction records ten at a time in a list that asks for more when
 * needed. initViews sends the request for the first page. Each reply arrives on the handler, is
 * parsed into records and appended to goldItems, which the adapter displays. hasMore and page
 * record whether another request is worthwhile and which page to ask for, and onLoadRequested uses
 * them when the list wants more.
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
import com.ralreria.center.parser.GoldListParser;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.TransactionRecord;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.DynamicListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldDetailsActivity extends BaseActivity implements DynamicListView.OnMoreListener {

    @ViewById(R.id.tv_gold_details_list)
    public DynamicListView listView;
    @ViewById(R.id.tv_gold_title)
    public CommonTitleView titleView;
    @ViewById(R.id.tv_no_money_details)
    public TextView emptyView;

    PointsRecordAdapter goldAdapter;
    private ArrayList<TransactionRecord> goldItems;
    private UserInfo user;
    /**
     * Set only from the size of the last parsed page; false until the first reply arrives.
     */
    private boolean hasMore = false;
    /**
     * Next page number to request, starting at 1; it advances only after a full page arrives.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gold_details;
    }

    @Override
    public void initData() {

    }

    /**
     * 处理金币记录列表的返回的json数据
     */
    private void handleGoldResponse(JSONObject json) {

        Boolean ret = json.optBoolean("ret");
        String msg = json.optString("msg");
        JSONArray rows = json.optJSONArray("rows");
        // Stopped before ret is checked, so every parsed reply ends the list's loading state.
        listView.stopLoading();
        if (ret) {
            GoldListParser parser = new GoldListParser();
            ArrayList<TransactionRecord> mTempRecords = parser.parse(rows);
            if (mTempRecords != null && mTempRecords.size() > 0) {
                goldItems.addAll(mTempRecords);
                // A full page of 10 means more may exist: page goes, for example, from 1 to 2, and
                // the next request asks for page 2. A short page, such as 7 records, ends paging
                // and tells the user there is no more data.
                if (mTempRecords.size() == 10) {
                    hasMore = true;
                    page++;
                } else {
                    hasMore = false;
                    ToastUtil.showToast(this, "没有更多数据了", Toast.LENGTH_SHORT);
                }
                goldAdapter.notifyDataSetChanged();
            } else {
                // An empty or null parse result also ends paging. The empty view appears only when
                // nothing has loaded at all, so an empty later page keeps the existing rows.
                hasMore = false;
                if (goldItems.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            ToastUtil.showToast(this, msg, Toast.LENGTH_SHORT);
        }
    }

    /*网络请求返回后的操作*/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Case 1 carries the response body as a String in msg.obj. Case 2 is treated as a
            // failed request. Both paths stop the list's loading state, including when parsing
            // fails.
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        handleGoldResponse(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listView.stopLoading();
                        ToastUtil.showToast(GoldDetailsActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(GoldDetailsActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    listView.stopLoading();
                    break;
            }
        }
    };

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        goldItems = new ArrayList<TransactionRecord>();
        goldAdapter = new PointsRecordAdapter(activity, goldItems);
        listView.setAdapter(goldAdapter);

        user = UserManager.getUserInfo(activity);
        // Requests type "1", the account, page 1 and a page size of "10". The size has to match
        // the 10 checked in handleGoldResponse, or hasMore would be set wrongly.
        ApiClient.getCurrencyDetail("1", user.getAccount(), String.valueOf(page), "10", handler);
        listView.setOnMoreListener(this);
    }

    @Override
    public boolean onLoadRequested(DynamicListView listView, boolean emptyViewRequested) {
        if (emptyViewRequested) {
            this.listView.startLoading();
        } else {
            if (hasMore) {
                ApiClient.getCurrencyDetail("1", user.getAccount(), String.valueOf(page), "10", handler);
            } else {
                this.listView.stopLoading();
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // goldItems is null only if initViews never ran.
        if (goldItems != null) {
            goldItems.clear();
        }
    }
}
