/*
 * Shows game screenshots in a RecyclerView. The constructor turns each relative screenshot path
 * into a full URL under a fixed host prefix, and each bound row loads its URL and binds a click
 * that receives the whole URL list with that row's index.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.holder.GameIntroViewHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.utils.ForumUtils;

import java.util.ArrayList;

public class GameShotAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> imageUrls;

    /**
     * The list is built once here, in array order, so row positions match the array's indices.
     */
    public GameShotAdapter(Context context, String[] shotUrls) {
        this.context = context;
        imageUrls = new ArrayList<>();
        int len = shotUrls.length;
        for (int i = 0; i < len; i++) {
            String url = "https://game.example/plat" + shotUrls[i];
            imageUrls.add(url);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.gameact_intro_frag_shot_item, parent, false);
        return new GameIntroViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameIntroViewHolder introHolder = (GameIntroViewHolder) holder;
        ImageLoader.displayGrayImage(context, imageUrls.get(position), introHolder.recommendImage);
        // The click receives the full list and this row's index, the same form the post grid
        // images use.
        ForumUtils.bindImageClick(imageUrls, position, introHolder.recommendImage, context);
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }
}
