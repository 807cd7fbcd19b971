/*
 * Lazily loads one game's gift list, chosen by the appId argument, into a RecyclerView wrapped by
 * MzRecAdapter. The base class's isVisible, the isPrepared flag and an empty giftList together
 * gate each request. The wrapper's state moves to 1 before the request, 0 with gifts, and 2 when
 * the reply is empty, lacks "rows" or fails. The reply is parsed by GiftParser and applied in
 * updateUI. The reload listener handed to MzRecAdapter calls lazyLoad again.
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
import com.ralreria.center.adapters.rcycleadpter.GiftListAdapter;
import com.ralreria.center.adapters.rcycleadpter.MzRecAdapter;
import com.ralreria.center.callback.CompleteListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.AppGift;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.parser.GiftParser;
import com.ralreria.center.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//礼包Fragment
public class GameActGiftFrag extends BaseScrollableLazyFragment{

    private String appId;
    /**
     * Empty until a non-empty reply replaces it. An empty list lets lazyLoad request again, and a
     * filled one blocks further requests.
     */
    private ArrayList<AppGift> giftList=new ArrayList<>();
    /**
     * Set once the view is inflated, so lazyLoad does nothing before onCreateView.
     */
    private boolean isPrepared;
    /**
     * Assigned by a cast in onAttach, so the host context must be an Activity.
     */
    private Activity context;
    private GiftListAdapter adapter;
    private MzRecAdapter mzRecAdapter;
    /**
     * Given to MzRecAdapter in initView and simply re-runs lazyLoad.
     */
    CompleteListener reLoadDataListener;

    @ViewById(R.id.game_act_gift_list)
    public RecyclerView recyclerView;

    /**
     * appId travels in the arguments bundle and is read back in initData.
     */
    public static GameActGiftFrag getInstance(String appId){
        GameActGiftFrag msf = new GameActGiftFrag();
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        msf.setArguments(bundle);
        return msf;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false while recyclerView has not been injected yet.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (Activity) context;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_game_act_gift,container,false);
        // Injects the @ViewById fields; initView needs recyclerView to be set.
        ViewInjector.injectView(contentView,this);
        isPrepared = true;
        return contentView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData supplies appId and the reload listener before initView builds the adapters.
        // lazyLoad runs last because it calls setState.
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
        adapter = new GiftListAdapter(context,giftList);
        mzRecAdapter = new MzRecAdapter(context,adapter,reLoadDataListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mzRecAdapter);
        mzRecAdapter.setState(2);
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && giftList.size() <= 0){
            // State 1 is set before the request is sent.
            mzRecAdapter.setState(1);
            HashMap<String ,String> params = new HashMap<>();
            params.put("appId",appId);
            ApiClient.requestWithCallback("https://game.gamecenter.example/gameplat/api2/gift/findGiftByAppId", params, new HandlerStringCallback(handler));
        }
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://请求成功
                    String jasonStr = (String) msg.obj;
                    Object jsonObject;
                    try {
                        jsonObject = new JSONTokener(jasonStr).nextValue();
                        // Top-level values that are not objects are ignored and leave the state at
                        // 1. A JSONException is only printed.
                        if (jsonObject instanceof JSONObject) {
                            JSONObject data = (JSONObject) jsonObject;
                            JSONObject rows = data.optJSONObject("rows");
                            // A reply without "rows" sets state 2 and leaves the switch, skipping
                            // the parser.
                            if (rows == null) {
                                mzRecAdapter.setState(2);
                                break;
                            }
                            JSONArray JArray = rows.optJSONArray("gameGiftList");
                            GiftParser parser = new GiftParser();
                            // Gifts come from the "gameGiftList" array inside "rows".
                            ArrayList<AppGift> giftList = parser.parse(JArray);
                            updateUI(giftList);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 2://请求失败
                    // Failure shows the message and returns the adapter to state 2 so loading can be retried.
                    ToastUtil.showToast(context, msg.obj.toString(), Toast.LENGTH_SHORT);
                    mzRecAdapter.setState(2);
                    break;

            }
        }

    };

    private void updateUI(ArrayList<AppGift> giftList) {
        // Replaces the field so lazyLoad's empty check sees the newest result. An empty list shows
        // a toast and state 2; otherwise the gifts go to the inner adapter and the state becomes
        // 0.
        this.giftList = giftList;
        if (this.giftList.size() == 0) {
            ToastUtil.showToast(context, "暂时没有相关活动，敬请期待哦", Toast.LENGTH_SHORT);
            mzRecAdapter.setState(2);
        } else {
            adapter.setGifts(this.giftList);
            mzRecAdapter.setState(0);
        }
    }
}
