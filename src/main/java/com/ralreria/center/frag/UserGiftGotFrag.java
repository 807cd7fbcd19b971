/*
 * Lists the gift codes the logged-in user has received. onCreateView inflates the layout and
 * injects fields with xUtils, then onActivityCreated builds a GiftItemAdapter over listdata, wraps
 * it in MzRecAdapter with an item click listener, attaches it to the RecyclerView and calls
 * loadData. loadData posts the stored username, and the reply is delivered to mHandler.
 */
package com.ralreria.center.frag;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.GiftItemAdapter;
import com.ralreria.center.adapters.rcycleadpter.MzRecAdapter;
import com.ralreria.center.bean.GiftInfo;
import com.ralreria.center.bean.UserInfo;
import com.ralreria.center.utils.HttpUtils;
import com.ralreria.center.utils.ResponseCallback;
import com.ralreria.center.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserGiftGotFrag extends BaseScrollableFragment {
    @ViewInject(R.id.fragment_my_gift_got_gotlistview)
    private RecyclerView recyclerView;
    MzRecAdapter mzRecAdapter;
    List<GiftInfo> listdata;
    private Handler mHandler = new GiftHandler(this);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same list object is handed to GiftItemAdapter, so the rows come from this list.
        listdata = new ArrayList<>();
        GiftItemAdapter giftItemAdapter = new GiftItemAdapter(getActivity(), listdata);
        mzRecAdapter = new MzRecAdapter(getActivity(), giftItemAdapter,
                new GiftItemClickListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mzRecAdapter);
        mzRecAdapter.setLoadState(1);
        loadData();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until injection has set recyclerView; otherwise it defers to the list's
        // own scroll state.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_gift_got, container, false);
        // Injection must run here, before onActivityCreated uses recyclerView.
        x.view().inject(this, view);
        return view;
    }

    /**
     * Posts the stored user's username; the reply goes through ResponseCallback to mHandler.
     */
    final void loadData() {
        //获取参数
        Map<String, String> params = new HashMap<>();
        UserInfo info = UserManager.getUserInfo(getActivity());
        params.put("username", info.getUserName());
        String getMessageUrl = "http://www.gamecenter.example/api2/gift/findMyCode";
        HttpUtils.post(getMessageUrl, params, new ResponseCallback(mHandler));
    }
}
