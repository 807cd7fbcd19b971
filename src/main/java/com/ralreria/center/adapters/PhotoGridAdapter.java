/*
 * Fills a grid with one cell per AppGame, each showing an icon and the app name. getView inflates
 * a cell only when no view is passed to reuse, keeps its two views in an ItemHolder stored as the
 * view tag, and fetches the holder again when a view is reused.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.model.AppGame;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    /**
     * Reassigned on every getView call, so it only refers to the cell currently being bound.
     */
    private ItemHolder holder;
    private Context context;
    private List<AppGame> items;

    public PhotoGridAdapter(Context context, List<AppGame> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Swaps the list without notifying; the grid shows the new items only after
     * notifyDataSetChanged.
     */
    public void setItems(List<AppGame> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items are reordered or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_photo_item, parent, false);

            holder = new ItemHolder();
            holder.thumbView = convertView.findViewById(R.id.iv_thumb);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }


        // The icon path is appended to a fixed base, so getAppIconUrl must return a path starting
        // with "/"; a path such as "/icons/a.png" gives the base followed by "/icons/a.png".
        String url = "https://game.example/platform" + items.get(position).getAppIconUrl();

        ImageLoader.loadImageWithScaleTypeQuiet(context, url, holder.thumbView, ImageView.ScaleType.FIT_XY);
        holder.titleView.setText(items.get(position).getAppName());

        return convertView;
    }

    private class ItemHolder {
        ImageView thumbView;
        TextView titleView;
    }
}
