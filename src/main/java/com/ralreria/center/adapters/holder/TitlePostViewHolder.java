/*
 * Caches a title-only post row: avatar, name, badges, last time, like container, comment and
 * praise counters with the praise icon, and a justified title, each found once by id.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

public class TitlePostViewHolder extends RecyclerView.ViewHolder {
    public CircleShaderImageView userIcon;
    public TextView userName;
    public ImageView sexIcon;
    public ImageView vipIcon;
    public TextView lastTime;
    public LinearLayout likeLayout;
    public TextView commentCount;
    public ImageView praiseIcon;
    public TextView praiseCount;
    /**
     * The title comes from tv_title, not the tv_title_content id that the image post holders read,
     * so the two layouts name this view differently.
     */
    public JustifyTextView title;

    public TitlePostViewHolder(View itemView) {
        super(itemView);
        userIcon = (CircleShaderImageView) itemView.findViewById(R.id.iv_user_icon);
        userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        sexIcon = (ImageView) itemView.findViewById(R.id.iv_user_sex);
        vipIcon = (ImageView) itemView.findViewById(R.id.iv_user_vip);
        lastTime = (TextView) itemView.findViewById(R.id.tv_last_time);
        // lin_like is looked up as a LinearLayout, the same id and type as the like layouts in the
        // other post holders and in LikeBarViewHolder.
        likeLayout = (LinearLayout) itemView.findViewById(R.id.lin_like);
        commentCount = (TextView) itemView.findViewById(R.id.tv_number_of_comments);
        praiseIcon = (ImageView) itemView.findViewById(R.id.iv_point_of_praise);
        praiseCount = (TextView) itemView.findViewById(R.id.tv_number_of_praise);
        title = (JustifyTextView) itemView.findViewById(R.id.tv_title);
    }
}
