/*
 * Shows the game home page: a featured-games ListView with three header views (top view, banner
 * slider, four image buttons) and a new-games list. initRootView builds the list and its headers.
 * initChildrenViews first shows cached GameData, creates the adapters and, if the network is up,
 * calls doRefresh. Replies reach handler, and updateUI then treats a GameData as a full refresh
 * and any other object as the next page of featured games. page, loadMoreStatus and time are
 * shared between the refresh, load-more and update paths.
 */
package com.ralreria.center.frag;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.GameListAdapter;
import com.ralreria.center.adapters.rcycleadpter.NewGameRecAdapter;
import com.ralreria.center.adapters.vpadapters.MzAutoSlideViewPagerAdapter;
import com.ralreria.center.bean.AppTask;
import com.ralreria.center.bean.Banner;
import com.ralreria.center.bean.GameAd;
import com.ralreria.center.bean.GameData;
import com.ralreria.center.bean.GameUpdateEvent;
import com.ralreria.center.bean.UpdateEvent;
import com.ralreria.center.config.AppConstants;
import com.ralreria.center.net.callback.GameListCallback;
import com.ralreria.center.net.callback.LoadMoreCallback;
import com.ralreria.center.utils.CacheManager;
import com.ralreria.center.utils.LogUtil;
import com.ralreria.center.utils.NetworkUtils;
import com.ralreria.center.utils.http.ServerApi;
import com.ralreria.center.views.MzAutoSlideViewPager;
import com.ralreria.center.views.MzListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class NewGameFrag extends BaseUpdateFragment {
    /**
     * Key under which the first fetched GameData is stored in CacheManager and read back at
     * startup.
     */
    private static final String GAME_CONT = "game_cont";//缓存名

    /**
     * Values for loadMoreStatus: Disable after an empty page, PrePared when another page may be
     * requested.
     */
    private static final int LoadMoreDisable = 0;
    private static final int LoadMorePrePared = 1;
    private static final int LoadMoreIng = 7;

    /**
     * Starts at 1. doRefresh resets it and loadNextPage raises it before each request.
     */
    private int page = 1; // 加载页数
    /**
     * Millis of the last cache write or banner rebuild; updateUI rebuilds the banner adapter only
     * when 6 s have passed since then.
     */
    private long time;//保存上次本地缓存的时间
    private boolean isfirst = true;
    /**
     * Set true in initChildrenViews, so only the first GameData after startup is written to the
     * cache and goes through updateSlide.
     */
    private boolean firstWriteToAcache;

    //新游推荐
    @ViewInject(R.id.lv_new_game_recommend)
    private MzListView newGamePlay;
    //精品推荐
    private ListView jinpinPlay;

    //轮播顶上动态
    @ViewInject(R.id.vp_slide_layout)
    private MzAutoSlideViewPager mzAutoSlideViewPager;
    MzAutoSlideViewPagerAdapter mzAutoSlideViewPagerAdapter;

    // 静态图
    @ViewInject(R.id.iv_home_role)
    private ImageView roleIv;
    @ViewInject(R.id.iv_home_acvt)
    private ImageView actIv;
    @ViewInject(R.id.iv_home_strt)
    private ImageView straIv;
    @ViewInject(R.id.iv_home_play)
    private ImageView leiIv;

    private GameData gameFragBean;
    boolean firstIn = true;
    int loadMoreStatus = LoadMorePrePared;//当前加载更多的状态

    //精品推荐集合
    GameListAdapter jinpinAdapter;
    ArrayList<GameAd> gameAdList;
    //新游推荐集合
    NewGameRecAdapter newGameNewRecAdapter;
    ArrayList<AppTask> newGameList;
    //轮播图集合
    ArrayList<Banner> bannerList;

    /**
     * Given to both request callbacks; replies come back here.
     */
    private Handler handler = new GameHandler(this);

    /**
     * Creates the banner adapter the first time, when the cache had no banners. Later calls give
     * it the new list, reset the indicator to bannerList.size() and notify.
     */
    private void updateSlide() {
        bannerList = gameFragBean.getBannerList();
        if (null == mzAutoSlideViewPagerAdapter) {
            mzAutoSlideViewPagerAdapter = new MzAutoSlideViewPagerAdapter(context, bannerList, mzAutoSlideViewPager);
            mzAutoSlideViewPager.setAdapter(mzAutoSlideViewPagerAdapter);
            mzAutoSlideViewPager.setAutoPlay(true);
        } else {
            mzAutoSlideViewPagerAdapter.setData(bannerList);
            mzAutoSlideViewPager.setIndicator(bannerList.size());
            mzAutoSlideViewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A GameData ends the pull-to-refresh, updates the banners and replaces the new-game and
     * featured lists. Any other object is treated as a page of featured games: an empty page
     * disables load-more and shows a toast, and a non-empty page is appended to the adapter's
     * list.
     */
    final void updateUI(Object object) {
        if (firstIn)
            firstIn = false;
        if (object instanceof GameData) {
            ptrefresh.refreshComplete();
            gameFragBean = (GameData) object;
            if (firstWriteToAcache) {
                CacheManager.get(context).put(GAME_CONT, gameFragBean);
                firstWriteToAcache = false;
                time = System.currentTimeMillis();
                updateSlide();
            } else {
                // Throttle of 6 * 1000 = 6000 ms: a refresh 4 s after the last rebuild keeps the
                // current banners, and one 7 s after rebuilds them.
                if (System.currentTimeMillis() - time > 6 * 1000) {
                    time = System.currentTimeMillis();
                    bannerList = gameFragBean.getBannerList();
                    mzAutoSlideViewPagerAdapter = new MzAutoSlideViewPagerAdapter(context, bannerList, mzAutoSlideViewPager);
                    mzAutoSlideViewPager.setAdapter(mzAutoSlideViewPagerAdapter);
                    mzAutoSlideViewPager.setAutoPlay(true);
                }
            }
            newGameList = gameFragBean.getNewGameList();
            newGameNewRecAdapter.setData(newGameList);
            newGameNewRecAdapter.notifyDataSetChanged();
            //精品推荐游戏
            gameAdList = gameFragBean.getGameAdList();
            jinpinAdapter.setData(gameAdList);
            jinpinAdapter.notifyDataSetChanged();
        } else {
            // Any object that is not a GameData must be an ArrayList of GameAd, or this cast
            // fails.
            ArrayList<GameAd> tempGameList = (ArrayList<GameAd>) object;//临时存储精品推荐游戏
            if (tempGameList != null) {
                if (tempGameList.size() == 0) {
                    loadMoreStatus = LoadMoreDisable;
                    Toast.makeText(context, "没有更多游戏了...", Toast.LENGTH_SHORT).show();
                    // Returns before the reset below, so load-more stays disabled until doRefresh
                    // sets it to PrePared again.
                    return;
                } else {
                    gameAdList = jinpinAdapter.getData();
                    // Inserting at size() appends the page after the rows already shown.
                    gameAdList.addAll(gameAdList.size(), tempGameList);
                    jinpinAdapter.setData(gameAdList);
                    jinpinAdapter.notifyDataSetChanged();
                }
            }
            loadMoreStatus = LoadMorePrePared;
        }
    }

    @Override
    public void doRefresh() {
        // A full refresh starts paging again from page 1 and allows load-more again after an
        // earlier empty page.
        loadMoreStatus = LoadMorePrePared;
        page = 1;
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        GameListCallback callback = new GameListCallback(handler);
        String url = "http://www.gamecenter.example/api2/game/gamecenter2";
        ServerApi.request(handler, url, params, callback);
    }

    @Override
    protected void initChildrenViews() {
        super.initChildrenViews();
        //设置数据
        Object object = CacheManager.get(context).getAsObject(GAME_CONT);
        // Set before any request, so the first server result is cached even when a cached copy
        // already exists.
        firstWriteToAcache = true;
        if (object != null) {
            gameFragBean = (GameData) object;
        }
        // With no cache an empty GameData is used, so the adapters are built before any data
        // arrives.
        if (gameFragBean == null) {
            gameFragBean = new GameData();
        }
        //精品推荐游戏
        gameAdList = gameFragBean.getGameAdList();
        jinpinAdapter = new GameListAdapter(gameAdList, context, jinpinPlay);
        jinpinPlay.setAdapter(jinpinAdapter);
        //轮播
        bannerList = gameFragBean.getBannerList();
        // The banner adapter is built here only for non-empty cached banners; otherwise
        // updateSlide builds it later.
        if (bannerList != null && bannerList.size() > 0) {
            mzAutoSlideViewPagerAdapter = new MzAutoSlideViewPagerAdapter(context, bannerList, mzAutoSlideViewPager);
            mzAutoSlideViewPager.setAdapter(mzAutoSlideViewPagerAdapter);
            mzAutoSlideViewPager.setAutoPlay(true);
        }
        //新游推荐
        newGameList = gameFragBean.getNewGameList();
        newGameNewRecAdapter = new NewGameRecAdapter(context, newGameList, newGamePlay);
        newGamePlay.setAdapter(newGameNewRecAdapter);
        roleIv.setOnClickListener(new RoleClickListener(this));
        actIv.setOnClickListener(new ActClickListener(this));
        straIv.setOnClickListener(new StraClickListener(this));
        leiIv.setOnClickListener(new LeiClickListener(this));
        // With no network only a toast is shown and the cached or empty data stays on screen.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络不可用...", Toast.LENGTH_SHORT).show();
        } else {
            doRefresh();
        }
        jinpinPlay.setOnScrollListener(new GameScrollListener(this));
    }

    @Override
    public View initRootView() {
        supportPullToRefrash(true);
        View parentView = View.inflate(context, R.layout.fragment_game, null);
        // The list is looked up by hand rather than injected, because its header views must be
        // added here while the root view is built.
        jinpinPlay = (ListView) parentView.findViewById(R.id.lv_jinpin_recommend);
        //返回顶部
        View topView = View.inflate(context, R.layout.layout_top, null);
        // Headers appear in the order added: top view, banner slider, then the four buttons.
        jinpinPlay.addHeaderView(topView);
        //添加轮播图
        View swipView = View.inflate(context, R.layout.mz_slide_layout, null);
        jinpinPlay.addHeaderView(swipView);
        //添加四个按钮
        View roleAndLei = View.inflate(context, R.layout.layout_role_lei, null);
        jinpinPlay.addHeaderView(roleAndLei);
        return parentView;
    }

    /**
     * Raises page before asking, so right after doRefresh the first call requests page 2; the
     * result goes through LoadMoreCallback.
     */
    public void loadNextPage() {
        page += 1; // 页数加1
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        LoadMoreCallback callback = new LoadMoreCallback(handler);
        String url = "http://www.gamecenter.example/api2/game/pullRefreshGame";
        ServerApi.request(handler, url, params, callback);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Banner autoplay stops while the fragment is hidden and starts again when it is shown.
        if (hidden) {
            LogUtil.debug(AppConstants.TAG, "HomeFragMent now ----hidden");
            mzAutoSlideViewPager.stopAutoPlay();
        } else {
            LogUtil.debug(AppConstants.TAG, "HomeFragMent now show");
            mzAutoSlideViewPager.startAutoPlay();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onUpdate(UpdateEvent updateEvent) {
        // Only game update events are passed on, and both adapters receive the same event.
        if (updateEvent instanceof GameUpdateEvent) {
            GameUpdateEvent u = (GameUpdateEvent) updateEvent;
            jinpinAdapter.updateItem(u);
            newGameNewRecAdapter.updateItem(u);
        }
    }
}
