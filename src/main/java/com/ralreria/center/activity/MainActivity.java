/*
 * Hosts the app's four bottom tabs in a FragmentTabHost and routes the activity-level events they
 * depend on. onCreate starts a version check; its reply arrives on handler and may open an update
 * dialog. Fragments report themselves through onFragmentSelected. Together with the tab-change
 * listener, this keeps MzApplication.currentFragment and MzApplication.downloadCount (the selected
 * tab index, 0 to 3) in step. Back presses go to the current fragment first and otherwise to a
 * press-twice exit that logs the account out. Activity results with known request codes go to
 * fragment instances held as statics on MzApplication, and download events maintain
 * MzApplication.downloadTaskList.
 */
package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.FragmentCallback;
import com.ralreria.center.common.ActivityManager;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.AppUpdateFragDialog;
import com.ralreria.center.fragment.BaseFragment;
import com.ralreria.center.fragment.GamesFrag;
import com.ralreria.center.fragment.GiftFrag;
import com.ralreria.center.fragment.HomeFrag;
import com.ralreria.center.fragment.MineFrag;
import com.ralreria.center.fragment.NewGameFrag;
import com.ralreria.center.fragment.PiazzaFrag;
import com.ralreria.center.fragment.VideosFrag;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.InitResult;
import com.ralreria.center.model.TabInfo;
import com.ralreria.center.model.UpdateInfo;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.model.ValueHolder;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.WebUtil;
import android.support.v4.app.FragmentTabHost;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseUpdateActivity implements FragmentCallback, AppUpdateFragDialog.UpdateListener {


    /**
     * Time in milliseconds of the last back press that showed the exit hint; because it starts at
     * 0, the first press always lands in the hint branch of logoutAndExit.
     */
    private long lastBackPressTime = 0;

    /**
     * Injected from the layout through the ViewById annotation; initTabs must set it up before any
     * tab or listener is attached.
     */
    @ViewById(R.id.games_homepage_month)
    public FragmentTabHost tabHost;

    /**
     * Created in initTabs and used by buildTabView, so tab views can only be built after initTabs
     * has assigned it.
     */
    private LayoutInflater inflater;


    /**
     * Set only by onFragmentSelected once each fragment reports itself; until then these stay
     * null, which is why the tab listeners null-check them.
     */
    private GamesFrag gamesFrag;
    private VideosFrag videosFrag;

    private PiazzaFrag piazzaFrag;

    /**
     * Assigned only when handleUpdateInfo finds a newer version; download dismisses it, so that
     * callback relies on the dialog having been shown first.
     */
    private AppUpdateFragDialog updateDialog;

    /**
     * Created in initData and read by logoutAndExit to decide whether the saved password is kept.
     */
    private PrefsHelper prefs;

    /**
     * Static, so one listener is shared by every instance of this activity and outlives it; the me
     * tab notifies it each time that tab is selected.
     */
    private static LoginListener loginListener;


    @Override
    public int getLayoutId() {
        return R.layout.activity_tab_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the update check right after the base activity is created; the result comes back
        // asynchronously through handler.
        ApiClient.checkVersion(activity, handler);//检查更新
    }

    /**
     * Handles the version-check reply. what 1 carries the response string, which is parsed as JSON
     * and passed to handleUpdateInfo; what 2 shows a network-error toast. Text that fails to parse
     * is only logged, so no dialog appears, and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(response);
                        handleUpdateInfo(obj);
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
        }
    };


    /**
     * Reads the rows object of the reply into an InitResult. The new-version flag is copied into
     * the global MzApplication.isSyncing before the check, so the global reflects the latest
     * result even when no dialog is shown. The dialog receives the update text and the download
     * URL and calls back into download.
     */
    private void handleUpdateInfo(JSONObject obj) {
        JSONObject rows = obj.optJSONObject("rows");
        InitResult result = new InitResult(rows);
        UpdateInfo updateInfo = result.getCheckRet();
        MzApplication.isSyncing = updateInfo.isNew();
        if (MzApplication.isSyncing) { // 有新版本
            updateDialog = AppUpdateFragDialog.newInstance(updateInfo.getUpdateDetails(), updateInfo.getDownloadUrl());
            updateDialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * 绘制选卡图案
     */
    private View buildTabView(TabInfo tab) {
        // Inflates a fresh indicator for each tab. The TabInfo index value is applied as the
        // icon's background resource id, so it must hold a drawable id.
        View view = inflater.inflate(R.layout.tabview, null);
        TextView textView = (TextView) view.findViewById(R.id.tabtext);
        ImageView imageView = (ImageView) view.findViewById(R.id.tabIcon);
        textView.setText(tab.getTitle());
        imageView.setBackgroundResource(tab.getIndex());
        return view;
    }


    /**
     * Implements press-back-twice-to-exit with a 2000 ms window. A press at t=10000 with
     * lastBackPressTime 0 gives 10000 > 2000, so only the hint toast shows and the time is stored.
     * A second press at t=11500 gives 1500, which falls into the exit branch. A later press more
     * than 2000 ms after the hint starts the cycle again.
     */
    private void logoutAndExit() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtil.showToast(getApplicationContext(), "再按一次返回键退出应用", Toast.LENGTH_SHORT);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            try {
                //登出账户
                UserAccountDao dao = new UserAccountDao(getApplicationContext());
                // Unless the user chose to remember the password, the active account is re-saved
                // with an empty password; with no active account nothing is written.
                if (!prefs.getBoolean("rememberPassword", false)) {
                    UserInfo activeAccount = dao.getActiveAccount();
                    if (activeAccount != null) {
                        UserInfo info = dao.getActiveAccount();
                        info.setPsd("");
                        dao.saveAccount(info);
                    }

                }

                // Logout markers go into the cache before the app exits: an AppGame with app id 0
                // under islogin, one with id 1 under out1, and an empty cached password.
                AppGame out = new AppGame();
                out.setAppId(0);
                CacheManager.get(this).put("islogin", out);
                AppGame out1 = new AppGame();
                out1.setAppId(1);
                CacheManager.get(this).put("out1", out1);
                CacheManager.get(this).put("userInfoBeanPsw","");
                // Reached only if the steps above succeed; any exception before this point is
                // printed and swallowed, and the app keeps running.
                ActivityManager.exitApp();


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the four tabs in a fixed order, giving indexes 0 games, 1 videos, 2 piazza and 3 me;
     * onResume's range check and the downloadCount values in initViews rely on this order. Each
     * tab's title doubles as its tag, which is what onTabChanged compares against.
     */
    private void initTabs() {
        ArrayList<TabInfo> tabList = new ArrayList<TabInfo>();
        TabInfo gamesTab = new TabInfo(getString(R.string.games), R.drawable.sel_home, GamesFrag.class);
        TabInfo videosTab = new TabInfo(getString(R.string.videos), R.drawable.sel_new, VideosFrag.class);
        TabInfo piazzaTab = new TabInfo(getString(R.string.piazza), R.drawable.sel_picks, PiazzaFrag.class);
        TabInfo meTab = new TabInfo(getString(R.string.me), R.drawable.sel_me, MineFrag.class);
        inflater = LayoutInflater.from(activity);

        tabList.add(gamesTab);
        tabList.add(videosTab);
        tabList.add(piazzaTab);
        tabList.add(meTab);

        // Must run before addTab, since each tab's fragment is created through the fragment
        // manager and placed in the container passed here.
        tabHost.setup(activity, getSupportFragmentManager(), R.id.tabcontent);

        for (TabInfo tab : tabList) {
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tab.getTitle());
            tabSpec.setIndicator(buildTabView(tab));
            tabHost.addTab(tabSpec, tab.getTargetClass(), null);
        }
        tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE); //hide divider
    }

    /**
     * Accepts exactly what Integer.parseInt accepts. A null or non-numeric string, or one outside
     * int range, throws NumberFormatException and yields false. A signed value such as -1 yields
     * true, so callers still range-check the number.
     */
    private static boolean isNumeric(String str) {
        try {
            int d = Integer.parseInt(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }


    /**
     * Takes over the click handling of one tab's indicator view, so the tab switch is done here by
     * hand. downloadCount holds the selected index, and the tab changes only when that index
     * differs. The fragment's setWebViewLoading runs on every tap, including a tap on the tab that
     * is already selected.
     */
    private void setTabClickListener(final int index) {
        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.getChildTabViewAt(index).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (index) {
                    case 0:

                        if (MzApplication.downloadCount != 0) {
                            tabHost.setCurrentTab(0);
                        }
                        if (gamesFrag != null) {
                            gamesFrag.setWebViewLoading();
                        }

                        break;

                    case 1:

                        if (MzApplication.downloadCount != 1) {
                            tabHost.setCurrentTab(1);
                        }
                        if (videosFrag != null) {
                            videosFrag.setWebViewLoading();
                        }

                        break;


                }
            }
        });

    }

    @SuppressLint("WifiManagerLeak")
    @Override
    public void initViews() {
        // Publishes this instance globally before the tabs are built. initTabs must run before
        // setTabClickListener, because the tab widget's child views exist only once the tabs are
        // added.
        MzApplication.mainActivity = this;
        initTabs();
        setTabClickListener(0);
        // Keeps the globals aligned with the selected tab by matching the tag against the tab
        // titles. For example, selecting videos sets currentFragment to videosFrag (null if it has
        // not reported yet) and downloadCount to 1. The me tab sets only downloadCount, to 3,
        // leaves currentFragment as it was, and notifies loginListener if one is registered.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals(getString(R.string.games))) {
                    MzApplication.currentFragment = gamesFrag;
                    MzApplication.downloadCount = 0;
                }
                if (tabId.equals(getString(R.string.videos))) {
                    MzApplication.currentFragment = videosFrag;
                    MzApplication.downloadCount = 1;
                }
                if (tabId.equals(getString(R.string.piazza))) {
                    MzApplication.currentFragment = piazzaFrag;
                    MzApplication.downloadCount = 2;
                }

                if (tabId.equals(getString(R.string.me))) {
                    MzApplication.downloadCount = 3;
                    if (loginListener != null) {
                        loginListener.updataLogin();
                    }
                }

            }
        });



    }

    @Override
    public void initData() {
        // Must run before any back press reaches logoutAndExit, which reads prefs.
        prefs = new PrefsHelper(activity);

    }


    /**
     * Overwrites any earlier listener; passing null stops the me-tab notification.
     */
    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public interface LoginListener {

        public void updataLogin();

    }

    @Override
    public void download(String url) {
        // Starts the update download and closes the dialog that triggered this callback.
        ApiClient.downloadUpdate(activity, url);
        updateDialog.dismiss();
    }


    @Override
    public void onFragmentSelected(BaseFragment tabFragment) {
        // Called by fragments as they become active. Records the fragment as the global current
        // one and keeps typed references to the games, videos and piazza fragments for the tab
        // listeners.
        MzApplication.currentFragment = null;
        MzApplication.currentFragment = tabFragment;
        if (tabFragment instanceof GiftFrag) {
            GiftFrag giftFrag = (GiftFrag) tabFragment;
        }
        if (tabFragment instanceof HomeFrag) {
            HomeFrag homeFrag = (HomeFrag) tabFragment;
        }
        if (tabFragment instanceof NewGameFrag) {
            NewGameFrag homeFrag = (NewGameFrag) tabFragment;
        }
        if (tabFragment instanceof GamesFrag) {
            gamesFrag = (GamesFrag) tabFragment;
        }
        if (tabFragment instanceof VideosFrag) {
            videosFrag = (VideosFrag) tabFragment;
        }
        if (tabFragment instanceof PiazzaFrag) {
            piazzaFrag = (PiazzaFrag) tabFragment;
        }

    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    @Override
    public void onBackPressed() {
        // Lets the current fragment consume the press first. If the fragment's own onBackPressed
        // returns true, nothing else happens; false leads to logoutAndExit. If currentFragment is
        // null or of a type not checked here, the press is ignored.
        if (MzApplication.currentFragment instanceof GiftFrag) {
            GiftFrag giftFrag = (GiftFrag) MzApplication.currentFragment;

            if (giftFrag == null || !giftFrag.onBackPressed()) {

                logoutAndExit();
                return;
            }
        }
        if (MzApplication.currentFragment instanceof HomeFrag) {
            HomeFrag homeFrag = (HomeFrag) MzApplication.currentFragment;

            if (homeFrag == null || !homeFrag.onBackPressed()) {

                logoutAndExit();
                return;
            }
        }
        if (MzApplication.currentFragment instanceof NewGameFrag) {
            NewGameFrag newgameFrag = (NewGameFrag) MzApplication.currentFragment;

            if (newgameFrag == null || !newgameFrag.onBackPressed()) {

                logoutAndExit();
                return;
            }
        }
        if (MzApplication.currentFragment instanceof GamesFrag) {
            GamesFrag gameFrag = (GamesFrag) MzApplication.currentFragment;

            if (gameFrag == null || !gameFrag.onBackPressed()) {

                logoutAndExit();
                return;
            }
        }
        if (MzApplication.currentFragment instanceof VideosFrag) {
            VideosFrag videosFrag = (VideosFrag) MzApplication.currentFragment;

            if (videosFrag == null || !videosFrag.onBackPressed()) {

                logoutAndExit();
                return;
            }
        }
        if (MzApplication.currentFragment instanceof PiazzaFrag) {
            PiazzaFrag piazzaFrag = (PiazzaFrag) MzApplication.currentFragment;

            if (piazzaFrag == null || !piazzaFrag.onBackPressed()) {

                logoutAndExit();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The launching intent can pick the tab in two ways: the pageId query parameter of a VIEW
        // link is checked first, then a pageId string extra, which wins when both are present.
        // Only 0 to 3 are applied; pageId=2 selects the piazza tab, while -1, 4 or a missing value
        // leaves the current tab.
        Intent intent = getIntent();
        // 根据 pageId 切换到对应的选项卡
        if ("android.intent.action.VIEW".equals(intent.getAction())) {
            String pageId = intent.getData().getQueryParameter("pageId");
            if (isNumeric(pageId)) {
                int index = Integer.valueOf(pageId);
                if (index <= 3 && index >= 0) {
                    tabHost.setCurrentTab(index);
                }
            }
        }
        if (intent.getExtras() != null) {
            String pageId = intent.getStringExtra("pageId");
            if (isNumeric(pageId)) {
                int index = Integer.valueOf(pageId);
                if (index <= 3 && index >= 0) {
                    tabHost.setCurrentTab(index);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK, the request code picks the fragment, reached through statics on
        // MzApplication that must already be set. Codes 11 (home), 12 (new game), 13 (gift), 16
        // (games) and 18 (piazza) each run goRecognition, store the returned authenResult extra
        // and send message 1 to that fragment's mHandlerDialog.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(BaseActivity.currentActivityName, resultCode + " " + requestCode);
        if (resultCode == RESULT_OK) { // 中间界面返回数据
            if (requestCode == 11) {
                MzApplication.homeFrag.goRecognition();
                MzApplication.homeFrag.authenResult = data.getStringExtra("authenResult");
                MzApplication.homeFrag.mHandlerDialog.sendEmptyMessage(1);

            } else if (requestCode == 12) {
                MzApplication.newGameFrag.goRecognition();
                MzApplication.newGameFrag.authenResult = data.getStringExtra("authenResult");
                MzApplication.newGameFrag.mHandlerDialog.sendEmptyMessage(1);

            } else if (requestCode == 13) {
                MzApplication.giftFrag.goRecognition();
                MzApplication.giftFrag.authenResult = data.getStringExtra("authenResult");
                MzApplication.giftFrag.mHandlerDialog.sendEmptyMessage(1);

            } else if (requestCode == 16) {
                MzApplication.gamesFrag.goRecognition();
                MzApplication.gamesFrag.authenResult = data.getStringExtra("authenResult");
                MzApplication.gamesFrag.mHandlerDialog.sendEmptyMessage(1);

            } else if (requestCode == 18) {
                MzApplication.piazzaFrag.goRecognition();
                MzApplication.piazzaFrag.authenResult = data.getStringExtra("authenResult");
                MzApplication.piazzaFrag.mHandlerDialog.sendEmptyMessage(1);

            } else if (requestCode == 14) {
                // Codes 14 and 15 act only when MzApplication.flagS is set. channelId is replaced
                // by the login URL built from it and loaded into the home or new-game web view,
                // and the rewritten value stays in channelId afterwards.
                if (MzApplication.flagS) {
                    MzApplication.channelId = WebUtil.buildLoginUrl(MzApplication.channelId, activity);
                    LogUtil.log("shouldOverride", "url1=" + MzApplication.channelId);
                    MzApplication.homeFrag.webview.loadUrl(MzApplication.channelId);
                }
            } else if (requestCode == 15) {
                if (MzApplication.flagS) {
                    MzApplication.channelId = WebUtil.buildLoginUrl(MzApplication.channelId, activity);
                    LogUtil.log("shouldOverride", "url1=" + MzApplication.channelId);
                    MzApplication.newGameFrag.wv_jinpin_play.loadUrl(MzApplication.channelId);
                }
            } else if (requestCode == 17) {
                // Code 17 stores the videos result unconditionally but retries the connection to
                // the fragment's URL only when flagS is set; it sends no dialog message.
                MzApplication.videosFrag.goRecognition();
                MzApplication.videosFrag.authenResult = data.getStringExtra("authenResult");
                if (MzApplication.flagS) {
                    VideosFrag frag = MzApplication.videosFrag;
                    frag.tryConnect(frag.URL);
                }
            }

        } else { // 其他情况下在自己的页面获取数据
            // Non-OK results go to the fragment tagged with the mine string, if one is attached; a
            // RESULT_OK with an unlisted code is dropped.
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment f = fragmentManager.findFragmentByTag(getString(R.string.mine));
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void dispatchUpdate(BaseEvent baseEvent) {
        // After the base handling, download events maintain MzApplication.downloadTaskList, one
        // holder per package name with the latest speed in its placeholder. begin changes nothing,
        // and pause empties the whole list, not just the paused package.
        super.dispatchUpdate(baseEvent);
        if (baseEvent instanceof DownloadUpdateEvent) {
            DownloadUpdateEvent update = (DownloadUpdateEvent) baseEvent;
            String packageName = update.getPackageName();
            String status = update.getStatus();
            switch (status) {
                case "begin":
                    break;
                case "pause":
                    //清空下载list
                    MzApplication.downloadTaskList.clear();
                    break;
                case "downloading":
                    // On an empty list, the package is added first and then matched by the loop
                    // below. The match is removed and re-appended, so the most recently updated
                    // package sits last: [A, B] with an update for A becomes [B, A] with A's new
                    // speed.
                    if (MzApplication.downloadTaskList.size() == 0) {
                        ValueHolder holder = new ValueHolder();
                        holder.setValue(packageName);
                        holder.setPlaceholder(update.getSpeed());
                        MzApplication.downloadTaskList.add(holder);
                    }
                    boolean found = false;
                    for (int i = 0; i < MzApplication.downloadTaskList.size(); i++) {
                        ValueHolder holder = MzApplication.downloadTaskList.get(i);
                        if (holder.getValue().equals(packageName)) {
                            holder.setPlaceholder(update.getSpeed());
                            MzApplication.downloadTaskList.remove(i);
                            MzApplication.downloadTaskList.add(holder);
                            found = true;
                            break;
                        }
                    }
                    // A package not yet in the list is appended.
                    if (!found) {
                        ValueHolder holder = new ValueHolder();
                        holder.setValue(packageName);
                        holder.setPlaceholder(update.getSpeed());
                        MzApplication.downloadTaskList.add(holder);
                    }
                    break;

                case "dled":
                    // Removes every holder for the finished package; stepping i back after a
                    // removal keeps the element that shifted into slot i from being skipped.
                    for (int i = 0; i < MzApplication.downloadTaskList.size(); i++) {
                        if (MzApplication.downloadTaskList.get(i).getValue().equals(packageName)) {
                            MzApplication.downloadTaskList.remove(i);
                            i--;
                        }
                    }
                    break;

            }
        }

    }
}
