/*
 * Runs a search screen that first shows suggested apps and then a result feed for a typed keyword.
 * initViews wires the widgets and adapters, then requests the suggestion list; initHandler passes
 * that reply to showSuggestions, which fills the input hint and the two grids. A search from the
 * keyboard or the button goes through search, whose reply reaches searchHandler and then
 * handleSearchResult. That method feeds the parsed bean to the FeedSectionAdapter behind the
 * RecyclerView and swaps the suggestion area for the result list. Each network Handler treats what
 * 1 as a success carrying a JSON string in obj and what 2 as a failure.
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.PhotoGridAdapter;
import com.ralreria.center.adapters.ItemListAdapter;
import com.ralreria.center.adapters.rcycleadpter.MzRecAdapter;
import com.ralreria.center.adapters.rcycleadpter.FeedSectionAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.helper.AppListParser;
import com.ralreria.center.parser.SearchResultParser;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.BaseEvent;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.SearchResultBean;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseUpdateActivity {
    @ViewById(R.id.searchInput)
    public EditText searchInput;
    @ViewById(R.id.searchButton)
    public TextView searchButton;
    @ViewById(R.id.backButton)
    public ImageView backButton;

    /**
     * Holds both suggestion grids. It is visible while suggestions are shown and hidden once
     * results, an empty or single-item suggestion list, or an error arrive.
     */
    @ViewById(R.id.suggestView)
    public LinearLayout suggestLayout;
    @ViewById(R.id.topGrid)
    public GridView topGrid;
    @ViewById(R.id.bottomGrid)
    public GridView bottomGrid;

    @ViewById(R.id.statusBarLayout)
    public View statusBarView;

    /**
     * This field is static, so the last mapped result type outlives this activity and is shared by
     * every instance. handleSearchResult sets it from the reply's msg field and leaves it
     * unchanged for unrecognised values.
     */
    public static int searchType;

    @ViewById(R.id.resultList)
    public RecyclerView resultRecycler;

    /**
     * Adapter for topGrid, which receives up to three suggestions taken after the first one.
     */
    private PhotoGridAdapter topAdapter;
    /**
     * Adapter for bottomGrid, which receives the suggestions from index 4 onward.
     */
    private ItemListAdapter bottomAdapter;

    /**
     * Holds the parsed search reply. initViews puts an empty bean here if none exists, so the feed
     * controller has a data source before the first search.
     */
    private SearchResultBean searchResult;

    /**
     * Wraps resultController for the RecyclerView. Its state is set to 1 when a search starts and
     * back to 0 on every reply or failure.
     */
    private MzRecAdapter recyclerAdapter;
    private FeedSectionAdapter resultController;

    /**
     * Full suggestion list from the last successful suggestion request. It stays null until that
     * reply arrives, and it is also appended to the feed when a search finds nothing.
     */
    private List<AppGame> allResults;
    /**
     * topList and bottomList start as empty lists in initViews and are later replaced by subList
     * views backed by allResults. The grid click listeners read these fields at click time.
     */
    private List<AppGame> topList;
    private List<AppGame> bottomList;

    /**
     * Obtained in initViews; hideKeyboardListener uses it to dismiss the soft keyboard.
     */
    InputMethodManager inputMethodManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Lets the system finish the activity, then applies the closing animation through
     * ActivityNavigator, the same path the back button takes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the keyword search reply. A failure message and unparsable JSON both reset the
     * adapter state to 0 and show a network-error toast, while valid JSON goes to
     * handleSearchResult.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    recyclerAdapter.setState(0);
                    ToastUtil.showToast(SearchActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    String resultJson = (String) msg.obj;
                    //处理获取到的json数据
                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(resultJson);
                        handleSearchResult(dataJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        recyclerAdapter.setState(0);
                        ToastUtil.showToast(SearchActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * Maps the reply's msg value to searchType ("all" 1, "gift" 2, "app" 3, "no" 4), then parses
     * rows into a SearchResultBean and rebuilds the feed from it.
     */
    private void handleSearchResult(JSONObject dataJson) {
        String type = dataJson.optString("msg");
        LogUtil.log("搜索dealSucRet",type+ "---"+ dataJson.toString());
        switch (type) {
            case "all":
                searchType = 1;
                break;
            case "gift":
                searchType = 2;
                break;
            case "app":
                searchType = 3;
                break;
            case "no":
                searchType = 4;
                break;
            default:
                break;
        }
        // optJSONObject yields null when rows is missing, so the parser receives null in that
        // case.
        JSONObject rowsObj = dataJson.optJSONObject("rows");
        searchResult = new SearchResultParser().parse(rowsObj);
        //添加数据
        int gameSize = searchResult.getGameList().size();
        int giftSize = searchResult.getGiftList().size();

        // When neither list has entries, the suggestion list is requested again with errorHandler,
        // which reacts only to a failure. The suggestions already held in allResults are then
        // shown as games under feed type 3.
        if(gameSize ==0 && giftSize==0) {
           ApiClient.findSearchGame(errorHandler);
            if (allResults != null) {
                searchResult.getGameList().addAll(allResults);
            }
            resultController.setFeedType(3);
            resultController.clearItems();
            resultController.setDataSource(searchResult);
            recyclerAdapter.setState(0);
        }else {
            // With results, the feed type follows the mapped searchType. The controller receives
            // the current input text, has its paging reset and its old items cleared, and only
            // then gets the new bean.
            resultController.setFeedType(searchType);
            resultController.setAccountId(searchInput.getText().toString());
            resultController.resetPages();
            resultController.clearItems();
            resultController.setDataSource(searchResult);
            recyclerAdapter.setState(0);
        }

        //显示结果
        resultRecycler.setVisibility(View.VISIBLE);
        // The result list replaces the suggestion area in both branches.
        suggestLayout.setVisibility(View.GONE);
    }

    /**
     * Connectivity is checked first, so no request is sent and no state changes while offline.
     */
    private void search(String keyword) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, "请检查网络是否连接", Toast.LENGTH_SHORT);
            return;
        }
        // An empty keyword falls back to the hint, which showSuggestions sets to the first
        // suggestion's name. For example, pressing search on an empty box after suggestions load
        // searches for that first app; with no hint either, the user is asked for a keyword.
        if (keyword == null || keyword.equals("")) {
            if (searchInput.getHint() == null || searchInput.getHint().equals("")) {
                ToastUtil.showToast(this, "请输入关键字", Toast.LENGTH_SHORT);
                return;
            } else {
                keyword = (String) searchInput.getHint();
            }
        }
        LogUtil.log("搜索栏的值为",keyword+"---" +searchInput.getHint().toString());
        // Marks the search as running before the request, and searchHandler sets the state back to
        // 0 on every outcome. The request always asks for page "1".
        recyclerAdapter.setState(1);
        ApiClient.searchAppboxByKeyword(keyword, "1", searchHandler);
    }

    /**
     * Receives the suggestion list requested at the end of initViews. Success goes to
     * showSuggestions, while a failure or bad JSON hides the suggestion area.
     */
    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    suggestLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(SearchActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    LogUtil.logError("initHandler","enterSuccess");
                    String resultJson = (String) msg.obj;
                    //处理获取到的json数据
                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(resultJson);
                        showSuggestions(dataJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        suggestLayout.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };

    /**
     * Handles the repeat suggestion request made after an empty search. Only what 2 has an effect,
     * hiding the suggestion area with a network-error toast, so a successful reply changes
     * nothing.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    suggestLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(SearchActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    // 辅助方法：传进 JSONObject，显示在 suggestion 区域
    private void showSuggestions(JSONObject dataJson) {
        // AppListParser output that is null or empty hides the suggestion area and stops here.
        allResults = new AppListParser().parse(dataJson.optJSONArray("rows"));
        if (allResults == null || allResults.size() <= 0) {
            suggestLayout.setVisibility(View.GONE);
            return;
        } else {
            suggestLayout.setVisibility(View.VISIBLE);
            // The list size picks the layout, and item 0 always becomes the input hint. With 7
            // items, for example, the hint is item 0, topGrid gets items 1 to 3 and bottomGrid
            // gets items 4 to 6.
            switch (allResults.size()) {
                // A single suggestion only sets the hint, and the area is hidden again because no
                // grid entry remains.
                case 1:
                    AppGame firstApp = allResults.get(0);
                    String firstAppName = firstApp.getAppName();
                    searchInput.setHint(firstAppName);
                    suggestLayout.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                case 4:
                    AppGame fApp = allResults.get(0);
                    String fAppName = fApp.getAppName();
                    searchInput.setHint(fAppName);
                    // subList(1, size) skips the item used as the hint, leaving one to three
                    // entries for topGrid.
                    topList = allResults.subList(1, allResults.size());
                    topAdapter.setItems(topList);
                    topAdapter.notifyDataSetChanged();
                    // Each tap reports the chosen app through addSearchRecord, then opens
                    // GameActivity with the AppGame serialized under "appgame".
                    topGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //此处需要传入点击跳转 game 页面，需要加载数据
                            AppGame app = topList.get(position);
                            //上报点击
                            ApiClient.addSearchRecord(String.valueOf(app.getAppId()), app.getAppName(), reportHandler);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appgame", app);
                            ActivityNavigator.startActivity(activity, GameActivity.class, bundle);
                        }
                    });
                    break;
                // Reached only with five or more items, since an empty list returned earlier and
                // sizes 1 to 4 have their own cases.
                default:
                    AppGame first = allResults.get(0);
                    searchInput.setHint(first.getAppName());
                    // The fixed bounds 1 and 4 give exactly three top entries.
                    topList = allResults.subList(1, 4);
                    topAdapter.setItems(topList);
                    topAdapter.notifyDataSetChanged();
                    topGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //此处需要传入点击跳转 game 页面，需要加载数据
                            AppGame app = topList.get(position);
                            //上报点击
                            ApiClient.addSearchRecord(String.valueOf(app.getAppId()), app.getAppName(), reportHandler);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appgame", app);
                            ActivityNavigator.startActivity(activity, GameActivity.class, bundle);
                        }
                    });
                    // Everything from index 4 goes to bottomGrid. initViews hid that grid while
                    // bottomList was empty, so it is made visible here.
                    bottomList = allResults.subList(4, allResults.size());
                    bottomAdapter.setItems(bottomList);
                    bottomAdapter.notifyDataSetChanged();
                    bottomGrid.setVisibility(View.VISIBLE);
                    bottomGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //此处需要传入点击跳转 game 页面，需要加载数据
                            AppGame app = bottomList.get(position);
                            //上报点击
                            ApiClient.addSearchRecord(String.valueOf(app.getAppId()), app.getAppName(), reportHandler);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appgame", app);
                            ActivityNavigator.startActivity(activity, GameActivity.class, bundle);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Receives replies to click reports; its handleMessage does nothing, so report outcomes are
     * not checked.
     */
    private Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * On a touch-down while some view holds focus, this hides the soft keyboard and consumes the
     * touch by returning true. Otherwise it returns false and the touch is handled normally.
     */
    private View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (SearchActivity.this.getCurrentFocus() != null && SearchActivity.this.getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        suggestLayout.setOnTouchListener(hideKeyboardListener);
        // The status-bar spacer view is shown only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        topList = new ArrayList<>();
        bottomList = new ArrayList<>();

        //设置 backButton 监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        //设置 searchInput 监听器
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Runs a search for any editor action and returns false, so the default editor
            // handling still happens.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SearchActivity.this.search(searchInput.getText().toString());
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击搜索按钮执行
                search(searchInput.getText().toString());
            }
        });

        if(searchResult == null) {
            searchResult = new SearchResultBean();
        }
        resultController = new FeedSectionAdapter(this, searchInput.getText().toString(), searchResult);
        recyclerAdapter = new MzRecAdapter(this, resultController, null);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultRecycler.setItemAnimator(new DefaultItemAnimator());
        resultRecycler.setAdapter(recyclerAdapter);

        topAdapter = new PhotoGridAdapter(activity, topList);
        topGrid.setAdapter(topAdapter);

        bottomAdapter = new ItemListAdapter(activity, bottomList);
        bottomGrid.setAdapter(bottomAdapter);

        // bottomList is always empty at this point, so bottomGrid starts hidden until
        // showSuggestions has five or more items.
        if (bottomList.size() == 0) {
            bottomGrid.setVisibility(View.GONE);
        }
        // The screen starts in suggestion mode, with the result list hidden and the suggestion
        // area visible.
        resultRecycler.setVisibility(View.GONE);
        suggestLayout.setVisibility(View.VISIBLE);
        ApiClient.findSearchGame(initHandler);
    }

    @Override
    public void initData() {

    }

    /**
     * Only a DownloadUpdateEvent is forwarded, and only when the feed controller currently has an
     * app adapter; other events are just logged.
     */
    @Override
    public void dispatchUpdate(BaseEvent event) {
        LogUtil.log(AppConstants.appName, event + "onUpdate 执行到了---------------------");
        if (event instanceof DownloadUpdateEvent) {
            DownloadUpdateEvent downloadEvent = (DownloadUpdateEvent) event;
            if (this.resultController.getAppAdapter() != null) {
                this.resultController.getAppAdapter().onDownloadUpdate(downloadEvent);
            }
        }
    }
}
