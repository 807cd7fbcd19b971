/*
 * Lazily loads one game's activity list, chosen by the appId argument, into a RecyclerView wrapped
 * by MzRecAdapter. The wrapper's state is set to 2 at setup, 1 when a request is sent, 0 with
 * data, 2 on an empty result and 3 on failure. lazyLoad sends a request only when the view exists,
 * isVisible is true and the list is still empty. Its reply goes through handler, then
 * ActivityParser, then updateUI. The reload listener given to MzRecAdapter simply calls lazyLoad
 * again.
 */
package com.ralreria.center.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.ActivityListAdapter;
import com.ralreria.center.adapters.rcycleadpter.MzRecAdapter;
import com.ralreria.center.callback.CompleteListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.AdBean;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.parser.ActivityParser;
import com.ralreria.center.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GameActActFrag extends BaseScrollableLazyFragment {
    private String appId;
    /**
     * Empty until a non-empty reply replaces it. Because lazyLoad checks it, a non-empty result
     * stops further requests, while an empty one allows a retry through the reload listener.
     */
    private ArrayList<AdBean> actList = new ArrayList<>();
    /**
     * Set in onCreateView, so a lazyLoad call before the view is inflated does nothing.
     */
    private boolean isPrepared;
    /**
     * Set in onAttach by a cast, so the host context must be an Activity.
     */
    private Activity context;
    private ActivityListAdapter adapter;
    private MzRecAdapter mzRecAdapter;
    private CompleteListener reLoadDataListener;

    @ViewById(R.id.game_act_list)
    public RecyclerView recyclerView;

    /**
     * Stores appId in the arguments bundle, where initData reads it back.
     */
    public static GameActActFrag getInstance(String appId){
        GameActActFrag msf = new GameActActFrag();
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        msf.setArguments(bundle);
        return  msf;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // False until view injection has filled recyclerView.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_game_act_act,container,false);
        // Fills the @ViewById fields from contentView; initView relies on recyclerView being set
        // here.
        ViewInjector.injectView(contentView,this);
        isPrepared = true;
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData must run first because initView's MzRecAdapter needs reLoadDataListener.
        // lazyLoad comes last because it calls setState on that adapter.
        initData();
        initView();
        lazyLoad();
    }

    private void initData() {
        reLoadDataListener = new CompleteListener() {
            @Override
            public void onComplete() {
                lazyLoad();
            }
        };

        if (getArguments() != null){
            appId = getArguments().getString("appId");
        }
    }

    private void initView() {
        adapter = new ActivityListAdapter(context,actList);
        mzRecAdapter = new MzRecAdapter(context,adapter,reLoadDataListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mzRecAdapter);
        mzRecAdapter.setState(2);
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && actList.size() <= 0){
            Map<String,String> params = new HashMap<>();
            params.put("appId",appId);
            // The wrapper moves to state 1 once the request has been sent.
            ApiClient.requestWithCallback("https://game.gamecenter.example/gameplat/api2/game/searchWonderfulActivities", params, new HandlerStringCallback(handler));
            mzRecAdapter.setState(1);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://请求成功
                    String jasonStr = (String) msg.obj;
                    try {
                        // Only a top-level JSON object is handled. Any other top-level value
                        // leaves the state unchanged, and malformed text is only printed.
                        Object jsonObject = new JSONTokener(jasonStr).nextValue();
                        if (jsonObject instanceof JSONObject)
                        {
                            JSONObject data = (JSONObject)jsonObject;
                            JSONObject rows = data.optJSONObject("rows");
                            // A missing "rows" object gives the parser an empty array instead of
                            // null.
                            JSONArray activityList = rows != null ? rows.optJSONArray("activityList") : new JSONArray();
                            ActivityParser parser = new ActivityParser();
                            ArrayList<AdBean> actList = parser.parseList(activityList);
                            updateUI(actList);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2://请求失败
                    // The failure text comes from msg.obj and the wrapper moves to state 3.
                    ToastUtil.showToast(context, msg.obj.toString(), Toast.LENGTH_SHORT);
                    mzRecAdapter.setState(3);
                    break;
            }
        }
    };

    private void updateUI(ArrayList<AdBean> actList) {
        // Replaces the field with the parsed list, so lazyLoad's empty check reflects the latest
        // reply.
        this.actList = actList;
        if (this.actList.size() == 0) {
            ToastUtil.showToast(context, "暂时没有相关活动，敬请期待哦", Toast.LENGTH_SHORT);
            mzRecAdapter.setState(2);
        } else {
            adapter.setActivities(this.actList);
            mzRecAdapter.setState(0);
        }
    }
}
