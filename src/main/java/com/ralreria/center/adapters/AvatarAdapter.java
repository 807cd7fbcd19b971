/*
 * Shows a list of image URLs as avatar images, one row per URL, reusing recycled rows through a
 * holder kept in each row's tag. Each row's image is loaded asynchronously by Universal Image
 * Loader with display options built once in the constructor.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralreria.center.R;

import java.util.ArrayList;

public class AvatarAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<String> items;
    /**
     * Built once in the constructor and shared by every getView call: a placeholder shows while
     * loading and on failure, results are cached in memory and on disk, and bitmaps are decoded as
     * ARGB_8888.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private AvatarViewHolder holder;

    public AvatarAdapter(Context context,ArrayList<String> items){
        this.context=context;
        this.items=items;

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder=new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.ic_image_placeholder);
        builder.showImageOnFail(R.drawable.ic_image_placeholder);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        options=builder.build();
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A new row is inflated and its holder stored in the tag only when there is no recycled
        // view; otherwise the holder is read back from the tag, so the cast depends on every row
        // coming from this method.
        if(convertView==null){
            holder=new AvatarViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_avatar,parent,false);
            holder.avatarView=(ImageView)convertView.findViewById(R.id.avatar_view);
            convertView.setTag(holder);
        }else{
            holder=(AvatarViewHolder)convertView.getTag();
        }

        String url=items.get(position);
        // Passing false to ImageViewAware stops the loader from reading the view's measured size.
        // The same view is reused for each new URL.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(holder.avatarView,false),options);
        return convertView;
    }

    private class AvatarViewHolder{
        ImageView avatarView;
    }
}
