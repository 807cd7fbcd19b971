/*
 * Lists activity ads in a RecyclerView, one row per AdBean, all using one layout.
 * onCreateViewHolder inflates the row and onBindViewHolder hands each holder to bindItem, which
 * fills in the picture, title and validity dates and makes the row open the ad's content in
 * AdActivity.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.adapters.holder.GameActivityViewHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.bean.AdBean;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.utils.AdNavigator;
import com.ralreria.center.utils.Logger;

import java.util.ArrayList;

public class GameActivityAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AdBean> items;

    public GameActivityAdapter(Context context,ArrayList<AdBean> items){
        this.context=context;
        this.items=items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.logInfo(AppConfig.appName,"****************************onCreateViewHolder");
        View root= LayoutInflater.from(context).inflate(R.layout.gameact_frag_act_rev_item,parent,false);
        GameActivityViewHolder gvh=new GameActivityViewHolder(root);
        return gvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.logInfo(AppConfig.appName,"onBindViewHolder-----------------------------");
        bindItem(holder, position);
    }
    /**
     * position indexes items directly; this adapter has no header or footer row.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position){
        final AdBean ad=items.get(position);
        GameActivityViewHolder avh=(GameActivityViewHolder) holder;
        // The bean holds a relative path, so a fixed host prefix is prepended before loading.
        String bigPicUrl= "https://game.example/plat"+ad.getBigPicUrl();
        ImageLoader.displayGrayImage(context,bigPicUrl,avh.bigPicImage);
        avh.titleText.setText(ad.getTitle());
        // Start and end dates are joined by the Chinese word for "to", exactly as the bean
        // supplies them.
        avh.validateText.setText(ad.getStartDate()+"至"+ad.getEndDate());
        // The ad is captured as final so each row's listener opens its own content URL.
        avh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // AdActivity gets a fixed title plus the ad's content URL.
                bundle.putString(AdActivity.EXTRA_TITLE,"活动");
                bundle.putString(AdActivity.EXTRA_CONT_URL,ad.getContentUrl());
                AdNavigator.startActivity(context,AdActivity.class,bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        Logger.logInfo(AppConfig.appName,"****************************getItemCount");
        return items.size();
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the new rows to
     * appear.
     */
    public void setItems(ArrayList<AdBean> items) {
        this.items = items;
    }
}
