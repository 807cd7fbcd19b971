/*
 * Caches a text-only post row: avatar, name, last time, sex and VIP badges, praise icon and count,
 * a plain content text, a gray divider view, and the content and like containers. Unlike the image
 * post holders, it reads no comment counter and keeps content as a TextView rather than a
 * JustifyTextView.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.widgets.CircleShaderImageView;

public class TextPostViewHolder extends RecyclerView.ViewHolder {

    public CircleShaderImageView userIcon;
    public TextView userName;
    public ImageView sexIcon;
    public ImageView vipIcon;
    public TextView lastTime;
    public LinearLayout contentLayout;
    public LinearLayout likeLayout;
    public TextView praiseCount;
    public ImageView praiseIcon;
    public TextView content;
    /**
     * Kept as a bare View, so only generic operations such as visibility are available without a
     * cast.
     */
    public View grayLine;

    public TextPostViewHolder(View itemView) {
        super(itemView);
        // Cast to LinearLayout, where the image post holders cast the same id to RelativeLayout.
        contentLayout = (LinearLayout) itemView.findViewById(R.id.lin_content);
        userIcon = (CircleShaderImageView) itemView.findViewById(R.id.iv_user_icon);
        userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        lastTime = (TextView) itemView.findViewById(R.id.tv_last_time);
        sexIcon = (ImageView) itemView.findViewById(R.id.iv_user_sex);
        vipIcon = (ImageView) itemView.findViewById(R.id.iv_user_vip);
        praiseIcon = (ImageView) itemView.findViewById(R.id.iv_point_of_praise);
        praiseCount = (TextView) itemView.findViewById(R.id.tv_number_of_praise);
        content=(TextView)itemView.findViewById(R.id.tv_content);
        grayLine=itemView.findViewById(R.id.gray_line);
        likeLayout=(LinearLayout)itemView.findViewById(R.id.lin_like);
    }
}
