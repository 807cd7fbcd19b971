/*
 * Shows a list of promotional activities, each row with a banner image, a title and a date range.
 * Tapping a row opens the in-app web screen for that activity's content URL. Rows are read
 * straight from the list passed in. setActivities swaps that list without notifying the
 * RecyclerView, so the caller has to trigger the refresh.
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
import com.ralreria.center.adapters.holders.FooterHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.model.AdBean;

import java.util.ArrayList;

public class ActivityListAdapter extends RecyclerView.Adapter {
    private ArrayList<AdBean> activities;
    private Context context;

    public ActivityListAdapter(Context context, ArrayList<AdBean> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getItemCount() {
        LogUtil.log(AppConstants.appName,"****************************getItemCount");
        return activities.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtil.log(AppConstants.appName,"onBindViewHolder-----------------------------");
        bindActivityItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.log(AppConstants.appName,"****************************onCreateViewHolder");
        // Every row uses the same layout and holder type, so viewType is ignored here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_activity, parent, false);
        return new FooterHolder(view);
    }

    private void bindActivityItem(RecyclerView.ViewHolder holder, int position) {
        final AdBean activity = activities.get(position);
        FooterHolder footerHolder = (FooterHolder) holder;
        // The bean holds only a path, which is appended to a fixed platform base URL to form the
        // full image address.
        String url = "https://game.example/platform" +activity.getBigPicUrl();
        ImageLoader.loadImageFitXYLogged(context,url,footerHolder.iconImage);
        footerHolder.titleText.setText(activity.getTitle());
        // The start and end dates are joined by the character 至 into one line.
        footerHolder.subtitleText.setText(activity.getStartDate() + "至" + activity.getEndDate());
        // The listener captures this row's bean. A recycled holder therefore gets a fresh listener
        // on each bind, pointing at the current bean.
        footerHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putString(AdActivity.EXTRA_TITLE, "活动");
                extras.putString(AdActivity.EXTRA_URL, activity.getContentUrl());
                ActivityNavigator.startActivity(context, AdActivity.class, extras);

            }
        });
    }

    public void setActivities(ArrayList<AdBean> newActivities) {
        activities = newActivities;
    }
}
