/*
 * Shows a paged feed of game-circle posts in a RecyclerView with pull-to-refresh and load-more,
 * plus a floating edit button that slides away while the list scrolls down and returns while it
 * scrolls up. Every fetch goes through getRecyDatas. Its reply lands in mInitHandler and then in
 * initRecyV, where the shared flags isFirst and isLoadMore decide whether the adapter is created,
 * appended to or prepended to. The first non-empty load also requests ad data, which
 * mAdvertisementHandler writes into the adapter's position-0 item. Results from started activities
 * come back through onActivityResult to update or remove single posts.
 */
package com.ralreria.center.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.RichEditorActivity;
import com.ralreria.center.adapters.rcycleadpter.GameListAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.PostBean;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.views.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//游戏圈
public class CircleOfFriendsFrag extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @ViewById(R.id.stl_sw_load)
    public SwipeToLoadLayout mSTLoad;                //下拉刷新判断类
    @ViewById(R.id.rv_recy_swipe_target)
    public RecyclerView mRLContent;                    //显示游戏圈列表
    @ViewById(R.id.ib_editor)
    public ImageView iv_edit;

    /**
     * Next page to ask for on load-more. It starts at 1 and becomes 2 after the first non-empty
     * load. After that it rises by one only when a load-more returns rows, so an empty page is
     * asked for again next time.
     */
    private int pageId = 1;
    private GameListAdapter mAdapter;
    /**
     * Stays true until the first non-empty reply builds the adapter. While it is true, each fetch
     * shows a cancelable dialog and refPostMoreDatas does nothing.
     */
    private Boolean isFirst = true;                   //记录是否第一次进入
    /**
     * Set by refPostDatas before each fetch. True sends pageId and appends the rows; false sends
     * page 1 with the first item's id and prepends the rows.
     */
    private Boolean isLoadMore = false;                  //记录是否需要更新paegId
    /**
     * Makes the end-of-list footer get inflated at most once. It is set the first time a load-more
     * returns no rows.
     */
    private boolean isFotter = false;

    private CancelableDialog mDialog;

    /**
     * editTop, differ and windowHeight are captured once in getDiffer and then reused as the
     * translationY endpoints of every show and hide animation.
     */
    private float editTop;
    private int differ;
    private int windowHeight;

    /**
     * Lets showEditor and goneEditor animate only on a change of state, so a stream of scroll
     * events in one direction starts a single animation.
     */
    private Boolean isEditorShow = true;

    @Override
    public View initRootView(LayoutInflater mInflater) {
        // The view is inflated with no parent and not attached; the base class is left to place
        // it.
        return mInflater.inflate(R.layout.centre_fragment_frent_circle, null, false);
    }

    @Override
    protected void initChildrenViews() {
        mSTLoad.setOnLoadMoreListener(this);
        mSTLoad.setOnRefreshListener(this);
        ((DefaultItemAnimator) mRLContent.getItemAnimator()).setSupportsChangeAnimations(false);

        // Reads the screen height and the edit button's top once; later animations depend on these
        // values and never re-read them.
        getDiffer();

        //实例化监听事件
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When MzApplication.flagS is false the login screen opens. Otherwise the editor
                // opens for a result with request code 1, and its reply comes back through
                // onActivityResult.
                if (!MzApplication.flagS) {
                    ActivityNavigator.startActivity(context, LoginActivity.class, null);
                } else {
                    ActivityNavigator.startActivityForResult(context, RichEditorActivity.class, 1);
                }
            }
        });

        mRLContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A negative dy means the list moved toward its top, which shows the button; a
                // positive dy hides it; dy of 0 changes nothing.
                if (dy < 0) {
                    showEditor();
                } else if (dy > 0) {
                    goneEditor();
                }
            }
        });

        getRecyDatas();//获取数据列表
    }

    private void getDiffer() {
        windowHeight = AgreementHelper.getScreenSize(context)[1];
        editTop = iv_edit.getTop();
        // Distance from the button's top to the bottom of the screen. For example, height 1920 and
        // top 1700 give differ 220.
        differ = windowHeight - (int) editTop;
    }

    private void showEditor() {
        if (!isEditorShow) {
            // Animates translationY from the full screen height down to editTop over 400 ms.
            ObjectAnimator move = ObjectAnimator.ofFloat(iv_edit, "translationY", windowHeight, editTop);
            move.setDuration(400);
            move.start();

            isEditorShow = true;
        }
    }

    private void goneEditor() {
        if (isEditorShow) {
            // Animates translationY from editTop to differ over 400 ms, the reverse path of
            // showEditor.
            ObjectAnimator moveIn = ObjectAnimator.ofFloat(iv_edit, "translationY", editTop, differ);
            moveIn.setDuration(400);
            moveIn.start();

            isEditorShow = false;
        }
    }

    //获取游戏列表数据
    private void getRecyDatas() {

        HashMap<String, String> params = new HashMap<>();
        // Load-more sends the current pageId. A refresh sends page 1 and, once the adapter exists,
        // the postId of its first item; initRecyV prepends whatever comes back.
        if (isLoadMore) {
            params.put("page", String.valueOf(pageId));
        } else {
            params.put("page", "1");
            if (mAdapter != null) {
                String firstId = mAdapter.getFirstItemId();
                params.put("postId", firstId);
            }
        }
        // Asks for five posts per page.
        params.put("rows", "5");

        // HandlerStringCallback delivers the reply to mInitHandler, with what 1 and the body
        // string in obj on success, or what 2 on failure.
        final RequestCall request = HttpUtils.getForm("https://game2.gamecenter.example/api2/gamecircle/findGameCircle?", params, new HandlerStringCallback(mInitHandler));
        // The dialog appears only during the first load. Cancelling it cancels this request, which
        // is why the call is captured as a final local.
        if (isFirst) {
            mDialog = new CancelableDialog(context, new ActionListener() {
                @Override
                public void onAction() {
                    if (request != null) {
                        request.cancel();
                    }
                }
            });
            mDialog.show();
        }
    }

    private Handler mInitHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1://请求成功
                    goneDialog();
                    String jasonStr = (String) msg.obj;
                    JSONObject dataObject = null;
                    try {
                        dataObject = new JSONObject(jasonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An unparseable body ends handling quietly, after the dialog has already been
                    // dismissed.
                    if (dataObject == null) return;

                    LogUtil.log("游戏圈---------->", dataObject.toString());
                    // Each element of the "rows" array becomes a PostBean, in reply order.
                    JSONArray array = dataObject.optJSONArray("rows");
                    if (array != null && array.length() > 0) {
                        ArrayList<PostBean> list = new ArrayList<PostBean>();
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.optJSONObject(i);
                            PostBean PostBean = new PostBean(object);
                            list.add(PostBean);
                        }

                        initRecyV(list);
                    } else {
                        // An empty reply adds the footer only while loading more, once the adapter
                        // exists, and only once. An empty refresh changes nothing here; the
                        // spinners are cleared by the three-second timers posted in onRefresh and
                        // onLoadMore.
                        if (!isFotter && mAdapter != null && isLoadMore) {
                            View footer = LayoutInflater.from(context).inflate(R.layout.centre_layout_lv_post_footer, mRLContent, false);
                            mAdapter.setFooter(footer);
                            isFotter = true;
                        }
                    }

                    break;
                case 2://请求失败
                    goneDialog();
                    ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                    break;
            }
        }

    };

    private void goneDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    //初始化游戏列表布局文件
    private void initRecyV(ArrayList<PostBean> posts) {
        // Only a non-empty load-more advances the page number.
        if (isLoadMore) {
            pageId++;
        }

        // The first non-empty reply builds the adapter, shows the edit button and moves pageId to
        // 2, so the next load-more asks for page 2. It then fires the ad request.
        if (isFirst) {
            mAdapter = new com.ralreria.center.adapters.rcycleadpter.GameListAdapter(context, posts, mAdapterHandler, true);    //实例化适配器
            mRLContent.setLayoutManager(new LinearLayoutManager(context));
            mRLContent.setAdapter(mAdapter);

            isFirst = false;
            iv_edit.setVisibility(View.VISIBLE);

            pageId++;
            HttpUtils.getForm("https://game2.gamecenter.example/api2/gamecircle/adPic", null, new HandlerStringCallback(mAdvertisementHandler));
        } else if (isLoadMore) {
            // Notifies just the appended range. For example, 10 items before and 5 added gives an
            // insert at 10 with count 5.
            int before = mAdapter.getItemCount();
            mAdapter.addItems(posts);
            int after = mAdapter.getItemCount();
            mAdapter.notifyItemRangeInserted(before, after - before);
            cancelLoadMore();
            mSTLoad.setLoadingMore(false);
        } else {
            // Prepended posts are announced from adapter position 1, because position 0 holds the
            // ad item that mAdvertisementHandler refreshes.
            int size = posts.size();
            mAdapter.prependItems(posts);
            mAdapter.notifyItemRangeInserted(1, size);
            cancelRefresh();
            mSTLoad.setRefreshing(false);
        }
    }

    /**
     * Called both from the reply path and from the delayed timers, so it first checks that loading
     * is still in progress.
     */
    private void cancelLoadMore() {
        if (mSTLoad.isLoadingMore()) {
            mSTLoad.setLoadingMore(false);
        }

    }

    private void cancelRefresh() {
        if (mSTLoad.isRefreshing()) {
            mSTLoad.setRefreshing(false);
        }
    }

    private void removePost(String PostId) {
        // The id "-1" triggers a full refresh through refPostDatas(false). Any other non-null id
        // removes the matching item and rebinds the whole list. A null id is ignored.
        if ("-1".equals(PostId)) {
            refPostDatas(false);
        } else if (PostId != null) {
            if (mAdapter != null) {
                mAdapter.removeItemById(PostId);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //接收返回结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(TAG, resultCode + " " + requestCode);
        // Result code 21 carries a "bundle" extra with a post's new comment count, like flag and
        // like count. Result code 20 carries a post id for removePost.
        if (21 == resultCode) {
            Bundle extras = data.getBundleExtra("bundle");
            if (extras != null) {
                String mPostId = extras.getString("mPostId");
                int commentNum = extras.getInt("commentNum");
                boolean isLike = extras.getBoolean("isLike");
                int likeNum = extras.getInt("likeNum");

                refItemChange(mPostId, commentNum, isLike, likeNum);
            }
        } else if (20 == resultCode) {
            String PostId = data.getStringExtra("mPostId");

            removePost(PostId);
        }
    }

    /**
     * Scans linearly and updates only the first post whose id matches. Adapter position i + 1 is
     * notified because position 0 is the ad item. The "mzyw" payload lets the adapter rebind the
     * item partially rather than in full.
     */
    private void refItemChange(String postId, int commentNum, boolean isLike, int likeNum) {
        if (mAdapter != null) {
            ArrayList<PostBean> items = mAdapter.getItems();
            if (items == null || items.size() == 0) return;

            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (postId.equals(items.get(i).getPostId())) {
                    mAdapter.updateItemCount(i, commentNum);
                    mAdapter.updateItemStatus(i, likeNum, isLike, 1);
                    mAdapter.notifyItemChanged(i + 1, "mzyw");
                    break;
                }
            }
        }
    }

    /**
     * Every fetch after the first goes through here, so isLoadMore always matches the request that
     * getRecyDatas builds.
     */
    private void refPostDatas(boolean loadMore) {
        isLoadMore = loadMore;
        getRecyDatas();
    }

    /**
     * Passed to the adapter when it is created, and handles its like replies.
     */
    private Handler mAdapterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://请求成功

                    String jasonStr = (String) msg.obj;
                    JSONObject dataObject = null;
                    try {
                        dataObject = new JSONObject(jasonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (dataObject == null) return;

                    // "total" is used as an adapter position, with the list index one lower. For
                    // example, total 3 updates item 2 and notifies position 3.
                    int mPos = dataObject.optInt("total");
                    int errcode = dataObject.optInt("errcode");

                    JSONObject object = dataObject.optJSONObject("rows");
                    if (object == null) return;
                    LogUtil.log("点赞数据返回---------->", dataObject.toString());
                    int isLike = object.optInt("isLike");
                    // Updates only when the reply reports isLike 1 and the index is a normal item.
                    // The like count passed is -1 and errcode goes in as the last argument.
                    if (isLike == 1 && mAdapter != null && mAdapter.isNormalItem(mPos - 1)) {
                        mAdapter.updateItemStatus(mPos - 1, -1, true, errcode);
                        mAdapter.notifyItemChanged(mPos, "mzyw");
                    }
                    break;
                case 2://请求失败
                    ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    //获取广告位图片
    private Handler mAdvertisementHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://请求成功

                    String jasonStr = (String) msg.obj;

                    JSONObject dataObject = null;
                    try {
                        dataObject = new JSONObject(jasonStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (dataObject == null) return;

                    JSONObject object = dataObject.optJSONObject("rows");
                    LogUtil.log("showLogo()------------->", dataObject.toString());
                    if (object == null) return;

                    String type = object.optString("adType");
                    String optUrl = null;
                    try {
                        // getString throws when a key is missing. The exception is caught and
                        // leaves the value null, and without bigPicUrl no ad is set.
                        optUrl = object.getString("bigPicUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String gameId = null;
                    try {
                        gameId = object.getString("contentUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil.log("contentUrl", gameId);

                    if (optUrl != null && mAdapter != null) {

                        // For "h5" and "post" types contentUrl is used as is. Other types get a
                        // host prefix unless contentUrl is the literal text "null".
                        if ("h5".equals(type)||"post".equals(type)) {
                            mAdapter.setAdInfo(optUrl, type, gameId);
                        } else {
                            if ("null".equals(gameId)) {
                                mAdapter.setAdInfo(optUrl, type, gameId);
                            }else {
                                gameId ="http://game.gamecenter.example"+gameId;
                                mAdapter.setAdInfo(optUrl, type, gameId);
                            }
                        }

                        // Rebinds the ad item at position 0.
                        mAdapter.notifyItemChanged(0, "mzyw");
                    }

                    // Runs after any reply that parses and has a "rows" object, whether or not an
                    // ad was set.
                    AgreementHelper.checkAgreement(context);

                    break;
                case 2://请求失败
                    ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible after the first load, the feed refreshes in
        // page-1 mode.
        if (!hidden) {
            refPostMoreDatas();
        }
    }

    private void refPostMoreDatas() {
        if (!isFirst) {
            refPostDatas(false);
            // The timer clears the refresh spinner after three seconds even if no reply has
            // arrived.
            mInitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cancelRefresh();
                }
            }, 3000);
        }
    }

    @Override
    public void onLoadMore() {
        // A load-more fetch, backed by a three-second timer that stops the load-more spinner.
        refPostDatas(true);
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelLoadMore();
            }
        }, 3000);
    }

    @Override
    public void onRefresh() {
        refPostDatas(false);
        mInitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelRefresh();
            }
        }, 3000);
    }
}
