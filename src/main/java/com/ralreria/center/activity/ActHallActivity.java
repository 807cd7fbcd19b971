/*
 * Lists activities from the server one page at a time and sometimes sends a reward request.
 * initViews builds an empty list shared with HallAdapter and asks ApiClient for page 1 through
 * pageHandler. It asks for the next page when the scroll reaches the last row, the last reply said
 * more exist and no request is pending. pageHandler parses each reply in handlePageData, which
 * appends rows and refreshes the list; pageIndex, hasMore and loadingMore are the shared paging
 * state. About one visit in six also sends a reward request, whose answer passes through
 * infoHandler and resultHandler to a message dialog and the static GoldChecker.
 */
package com.ralreria.center.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.model.AdBean;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.parser.ActivityParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动大厅
 */
public class ActHallActivity extends BaseActivity {
    @ViewById(R.id.act_hall_title_view)
    public CommonTitleView titleView;

    @ViewById(R.id.act_hall_listview)
    public ListView listView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    private HallAdapter adapter;
    /**
     * Index just past the last visible row, recomputed on every scroll callback.
     */
    private int lastVisibleIndex;
    private List<AdBean> items;
    /**
     * Next page number to request; it starts at 1 and is post-incremented at each request. Because
     * hasMore starts false, no second request can go out before the first reply arrives, so
     * pageIndex is exactly 2 while that reply is handled.
     */
    private int pageIndex = 1;
    private CancelableDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hall;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // The dialog's cancel action only dismisses it and cancels no request, so replies still
        // reach pageHandler.
        loadingDialog = new CancelableDialog(activity, new ActionListener() {
            @Override
            public void onAction() {
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();

        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        items = new ArrayList<AdBean>();
        adapter = new HallAdapter(items);
        listView.setAdapter(adapter);

        if (NetworkUtil.isNetworkAvailable(activity)) {
            loadingDialog.show();
            // Requests page 1 and advances pageIndex to 2.
            ApiClient.getAdList(String.valueOf(pageIndex++), pageHandler);
        } else {
            // Without a network no page is requested, so hasMore stays false and scrolling never
            // asks for more.
            loadingDialog.dismiss();
            ToastUtil.showToast(activity, "请检查您的网络", Toast.LENGTH_SHORT);
        }

        //监听底部加载
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, with rows 0 to 9 loaded and rows 4 to 9 on screen, 4 + 6 = 10
                // equals getCount(), so the bottom has been reached.
                lastVisibleIndex = firstVisibleItem + visibleItemCount;
                // loadingMore is set before the request and cleared by pageHandler on any reply,
                // so repeated scroll callbacks send only one page request at a time.
                if (lastVisibleIndex == adapter.getCount() && hasMore && !loadingMore) {
                    loadingMore = true;
                    ApiClient.getAdList(String.valueOf(pageIndex++), pageHandler);
                }
            }
        });

        // Math.random()*6 truncated gives 0 to 5, so the reward request goes out with a one-in-six
        // chance each time the screen is created.
        if(((int)(Math.random()*6)) == 0) {
            // When MzApplication.flagS is set, the stored user's account and id go with the device
            // id; otherwise both are sent as null.
            if (MzApplication.flagS) {
                ApiClient.activeReward(NetworkUtil.getDeviceId(), UserManager.getUserInfo(activity).getAccount(), UserManager.getUserInfo(activity).getUserId(), infoHandler);
            } else {
                ApiClient.activeReward(NetworkUtil.getDeviceId(), null, null, infoHandler);
            }
        }
    }

    /**
     * Set from the last reply's msg field; it starts false so scrolling cannot request a page
     * before the first page arrives.
     */
    private Boolean hasMore = false;

    /**
     * True while a scroll-triggered page request is outstanding.
     */
    private boolean loadingMore = false;

    /**
     * 列表
     */
    private class HallAdapter extends BaseAdapter {

        /**
         * Holds the same list object as the activity's items, so rows appended there appear once
         * notifyDataSetChanged runs.
         */
        private List<AdBean> items;

        public HallAdapter(List<AdBean> items) {
            this.items = items;
        }

        public void setItems(List<AdBean> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = LayoutInflater.from(activity);
            final AdBean ad = items.get(position);
            // Rows are inflated once and then reused through the ViewHolder tag; every view is
            // rebound below on each call, so a recycled row shows the current item's data.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_hall, null);
                holder.image = (ImageView) view.findViewById(R.id.item_hall_image);
                holder.titleText = (TextView) view.findViewById(R.id.item_hall_title);
                holder.dateText = (TextView) view.findViewById(R.id.item_hall_date);
                holder.statusText = (TextView) view.findViewById(R.id.item_hall_status);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The image URL is the fixed host prefix followed by the item's relative big-picture
            // path.
            ImageLoader.loadImageFitXYLogged(activity, "https://game.appcenter.example/gameplat" + ad.getBigPicUrl(), holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens AdActivity with the item's content URL; AdActivity adds the host
                    // prefix unless the URL contains http.
                    Bundle bundle = new Bundle();
                    bundle.putString(AdActivity.EXTRA_URL,
                            ad.getContentUrl());
                    ActivityNavigator.startActivity(activity, AdActivity.class, bundle);
                }
            });
            holder.titleText.setText(ad.getTitle());
            holder.dateText.setText(ad.getStartDate() + "至" + ad.getEndDate());
            // Both dates are in yyyy-MM-dd form and parse to midnight. An activity counts as
            // running only when its start is strictly before now and its end strictly after, so on
            // its end date it already shows as ended.
            Date current = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                Date start = sdf.parse(ad.getStartDate());
                Date end = sdf.parse(ad.getEndDate());

                boolean isStart = false;
                if (start.before(current)) {
                    if (end.after(current)) {
                        isStart = true;
                    }
                }

                if (isStart) {
                    holder.statusText.setText("正在进行");
                    holder.statusText.setTextColor(Color.GREEN);
                } else {
                    holder.statusText.setText("活动结束");
                    holder.statusText.setTextColor(Color.RED);
                }
            } catch (ParseException e) {
                holder.statusText.setText("");
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Keeps a row's child views in the row's tag so findViewById runs only when the row is
     * inflated.
     */
    class ViewHolder {
        ImageView image;
        TextView titleText;
        TextView dateText;
        TextView statusText;
    }

    /**
     * Callback run when a reward reply reports ret 1; it is held in a static field through the
     * static setter, independent of any instance.
     */
    public interface GoldChecker {
        void checkGold();
    }

    private static GoldChecker goldChecker;

    public static void setGoldChecker(GoldChecker checker) {
        goldChecker = checker;
    }

    /**
     * 第几页
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared on every reply, failures included, so a later scroll can send the next
            // request.
            loadingMore = false;
            switch (msg.what) {
                // what 1 is handled as a JSON string reply; what 2 closes the loading dialog and
                // shows a network-busy toast.
                case 1:
                    String string = (String) msg.obj;
                    JSONObject object = null;
                    try {
                        object = new JSONObject(string);
                        handlePageData(object);
                    } catch (JSONException e) {
                        loadingDialog.dismiss();
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    loadingDialog.dismiss();
                    ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * 活动
     */
    private Handler infoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String string = (String) msg.obj;
                    JSONObject object = null;
                    try {
                        object = new JSONObject(string);
                        // ApiClient gets the reward state along with resultHandler, so the final
                        // outcome arrives in resultHandler.
                        ApiClient.handleActiveState(object, ActHallActivity.this, resultHandler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * 活动获得的信息需要检查
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String string = (String) msg.obj;
                    JSONObject myObject = null;
                    try {
                        myObject = new JSONObject(string);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    LogUtil.log(BaseActivity.currentActivityName, myObject.toString());
                    // optInt reads a missing ret as 0. Only ret 1 runs the gold check, but the
                    // message dialog is shown for every ret value.
                    int ret = myObject.optInt("ret");
                    String message = myObject.optString("message");
                    if (ret == 1) {
                        if (goldChecker != null) {
                            goldChecker.checkGold();
                        }
                    }
                    InputUtil.showMessageDialog(ActHallActivity.this, message, ret);
                    break;
                case 2:
                    ToastUtil.showToast(activity, "网络繁忙", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * 处理分页数据
     * @param pageDate
     */
    private void handlePageData(final JSONObject pageDate) {
        // optBoolean gives false when ret is missing, so such a reply adds no rows but still
        // updates hasMore.
        boolean ret = pageDate.optBoolean("ret");
        // pageIndex equals 2 only while the first page's reply is handled, so the loading dialog
        // is dismissed at that point.
        if(pageIndex == 2) loadingDialog.dismiss();//只dismiss一次就够了
        // Only a msg of exactly yes allows further page requests.
        if(pageDate.optString("msg").equals("yes")) {
            hasMore = true;
        }else {
            hasMore = false;
        }
        if (ret) {
			/*
			 * 获取活动列表
			 */
            JSONArray array = pageDate.optJSONArray("rows");
            ActivityParser parser = new ActivityParser();
            List<AdBean> adBeans = parser.parseList(array);
            // An empty page leaves the list unchanged and tells the user the end has been reached.
            if(adBeans.size() > 0){
                items.addAll(adBeans);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }else{
                ToastUtil.showToast(activity, "已滑动到最底端", Toast.LENGTH_SHORT);
            }
        }
    }
}
