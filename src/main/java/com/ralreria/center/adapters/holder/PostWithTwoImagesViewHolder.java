/*
 * Caches the twelve post-row views used by PostViewHolder, with identical ids and casts, plus
 * firstImage and secondImage from iv_first and iv_second for a post with two pictures. It sits
 * between the one- and three-image holders, which read the same slot ids. Lookups happen once per
 * holder, when the RecyclerView creates it.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

public class PostWithTwoImagesViewHolder extends RecyclerView.ViewHolder {

    public TextView userName;
    public CircleShaderImageView userIcon;
    public ImageView sexIcon;
    public ImageView vipIcon;
    public TextView commentCount;
    public ImageView praiseIcon;
    public TextView praiseCount;
    /**
     * Read from tv_title_content as the app's JustifyTextView, so the layout must use that class
     * under this id.
     */
    public JustifyTextView titleContent;
    public TextView lastTime;
    public RelativeLayout contentLayout;
    public LinearLayout imagesLayout;
    public LinearLayout likeLayout;
    public ImageView firstImage;
    public ImageView secondImage;

    public PostWithTwoImagesViewHolder(View itemView) {
        super(itemView);
        userName = (TextView) itemView.findViewById(R.id.tv_user_name);
        userIcon = (CircleShaderImageView) itemView.findViewById(R.id.iv_user_icon);
        sexIcon = (ImageView) itemView.findViewById(R.id.iv_user_sex);
        vipIcon = (ImageView) itemView.findViewById(R.id.iv_user_vip);
        commentCount = (TextView) itemView.findViewById(R.id.tv_number_of_comments);
        praiseIcon = (ImageView) itemView.findViewById(R.id.iv_point_of_praise);
        praiseCount = (TextView) itemView.findViewById(R.id.tv_number_of_praise);
        titleContent = (JustifyTextView) itemView.findViewById(R.id.tv_title_content);
        lastTime = (TextView) itemView.findViewById(R.id.tv_last_time);
        // Cast to RelativeLayout like the other image post holders. A LinearLayout under
        // lin_content would make construction throw ClassCastException.
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.lin_content);
        imagesLayout = (LinearLayout) itemView.findViewById(R.id.lin_imgs);
        likeLayout = (LinearLayout) itemView.findViewById(R.id.lin_like);
        firstImage = (ImageView) itemView.findViewById(R.id.iv_first);
        secondImage = (ImageView) itemView.findViewById(R.id.iv_second);
    }
}
