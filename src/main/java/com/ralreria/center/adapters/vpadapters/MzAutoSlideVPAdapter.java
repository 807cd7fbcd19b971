package com.ralreria.center.adapters.vpadapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralreria.center.bean.BannerItem;
import com.ralreria.center.util.image.ImageLoader;
import com.ralreria.center.util.net.UrlUtil;

import java.util.ArrayList;

/**
 * Drives an endlessly scrolling banner pager: the count is Integer.MAX_VALUE, and each position
 * maps onto a banner by modulo. Each banner owns one ImageView. instantiateItem detaches that
 * view, loads the banner image into it and re-adds it.
 */
public class MzAutoSlideVPAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<BannerItem> banners;
    private ArrayList<ImageView> imageViews;

    /** One ImageView per banner, which instantiateItem reuses for every position of that banner. */
    public MzAutoSlideVPAdapter(Context context, ArrayList<BannerItem> banners) {
        this.context = context;
        this.banners = banners;
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < banners.size(); i++) {
            imageViews.add(new ImageView(context));
        }
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Nothing is removed here; the banner's shared ImageView may already be serving another
     * position, so detaching is left to instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (banners == null) return null;
        // With 3 banners, position 7 gives index 1; banners must be non-empty for this division.
        int index = position % banners.size();
        /*
         * 需要重新使用的imageview要先remove掉自己
         */
        ImageView image = imageViews.get(index);
        container.removeView(image);
        // The banner's image path is appended to a fixed base address, and the whole URL is
        // encoded before loading.
        String encoded = UrlUtil.encode("http://www.gamehub.example" +
                banners.get(index).getImageUrl());

        ImageLoader.load(context,encoded,image,2);
        container.addView(image);
        return image;
    }

    /**
     * Left empty, so this call does not make the pager refresh its pages.
     */
    @Override
    public void notifyDataSetChanged() {
    }

}
