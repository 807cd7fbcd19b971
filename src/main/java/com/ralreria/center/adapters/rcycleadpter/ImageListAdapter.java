/*
 * Shows a row of images given as path strings. Each path is prefixed with the fixed platform base
 * URL once, in the constructor. Every bound image hands the whole URL list and its own index to
 * the image preview helper.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.holders.ImageOnlyHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.util.AgreementHelper;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<String> imageUrls;

    /**
     * images must not be null; an empty array gives an empty list and no rows.
     */
    public ImageListAdapter(Context context, String[] images) {
        this.context = context;
        imageUrls = new ArrayList<>();
        for (String image : images) {
            imageUrls.add("https://game.example/platform"+image);
        }
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageOnlyHolder imageOnlyHolder = (ImageOnlyHolder) holder;
        ImageLoader.loadImageFitXYLogged(context, imageUrls.get(position), imageOnlyHolder.iconImage);
        // Passes the full URL list and this position, so the preview receives every image and the
        // index of the tapped one.
        AgreementHelper.previewImage(imageUrls, position, imageOnlyHolder.iconImage, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ImageOnlyHolder(view);
    }
}
