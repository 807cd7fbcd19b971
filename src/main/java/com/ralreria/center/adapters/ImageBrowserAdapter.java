/*
 * Pages through images one URL per page: instantiateItem inflates a page, loads the image with
 * FIT_CENTER scaling, adds the page to the container and returns the page view itself as the page
 * key. Because the key is the view, isViewFromObject only compares identity and destroyItem
 * removes the key object as a View.
 */
package com.ralreria.center.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralreria.center.R;
import com.ralreria.center.api.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserAdapter extends PagerAdapter {

    private Activity activity;

    private List<String> imageUrls;//图片地址

    public ImageBrowserAdapter(Activity activity, ArrayList<String> imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached by addView below.
        View rootView = View.inflate(activity, R.layout.item_image_browser, null);

        ImageView imageIv = rootView.findViewById(R.id.iv_fragment_image_browser);

        String url = imageUrls.get(position);

        ImageLoader.loadImageWithScaleType(activity, url, imageIv, ImageView.ScaleType.FIT_CENTER);

        container.addView(rootView);

        // The returned view is the key that isViewFromObject and destroyItem receive later.
        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
