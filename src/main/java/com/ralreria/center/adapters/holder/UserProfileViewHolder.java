/*
 * Caches a profile header: a hat image, a round avatar, the nickname, sex and VIP badges and a
 * short status text, each found by id once in the constructor.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.widgets.CircleShaderImageView;

public class UserProfileViewHolder extends RecyclerView.ViewHolder {

    public ImageView hatIcon;
    public CircleShaderImageView userIcon;
    public TextView nickName;
    public ImageView sexIcon;
    public ImageView vipIcon;
    public TextView saySomething;

    public UserProfileViewHolder(View itemView) {
        super(itemView);
        hatIcon=(ImageView)itemView.findViewById(R.id.iv_user_hat);
        // iv_user_icon, iv_user_sex and iv_user_vip are the same ids and types that the post
        // holders read, so these views follow the same layout names.
        userIcon=(CircleShaderImageView)itemView.findViewById(R.id.iv_user_icon);
        nickName=(TextView)itemView.findViewById(R.id.tv_nick_name);
        sexIcon=(ImageView)itemView.findViewById(R.id.iv_user_sex);
        vipIcon=(ImageView)itemView.findViewById(R.id.iv_user_vip);
        saySomething=(TextView)itemView.findViewById(R.id.tv_say_something);
    }
}
