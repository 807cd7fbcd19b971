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

/**
 * Grid of avatar images loaded from URL strings, one per row.
 */
public class AvatarAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<String> items;
    private c.c.a.b.c_2 options;
    private AvatarViewHolder holder;

    public AvatarAdapter(Context context,ArrayList<String> items){
        this.context=context;
        this.items=items;

        // Display options are built once here and shared by every row, instead of being rebuilt on
        // each getView call.
        c.c.a.b.c_2.b_2 builder=new c.c.a.b.c_2.b_2();
        builder.z(R.drawable.ic_image_placeholder);
        builder.A(R.drawable.ic_image_placeholder);
        builder.v(true);
        builder.w(true);
        // ARGB_8888 keeps full colour and alpha per pixel, at 4 bytes per pixel.
        builder.t(Bitmap.Config.ARGB_8888);
        options=builder.u();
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
        // The holder is stored in the view tag, so findViewById runs once per inflated view and
        // not once per bind.
        if(convertView==null){
            holder=new AvatarViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_avatar,parent,false);
            holder.avatarView=(ImageView)convertView.findViewById(R.id.avatar_view);
            convertView.setTag(holder);
        }else{
            holder=(AvatarViewHolder)convertView.getTag();
        }

        String url=items.get(position);
        c.c.a.b.d_2.i().c(url, new c.c.a.b.n.b_2(holder.avatarView,false),options);
        return convertView;
    }

    private class AvatarViewHolder{
        ImageView avatarView;
    }
}
