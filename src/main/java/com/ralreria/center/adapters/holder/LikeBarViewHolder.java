/*
 * Caches a like bar row: the like icon, a count label, a comment label and the lin_like container,
 * all found by id once per holder.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;

public class LikeBarViewHolder extends RecyclerView.ViewHolder {
    public ImageView likeIcon;
    public TextView countText;
    public TextView commentText;
    public LinearLayout likeLayout;

    public LikeBarViewHolder(View itemView) {
        super(itemView);
        likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        countText = (TextView) itemView.findViewById(R.id.tv_count);
        commentText = (TextView) itemView.findViewById(R.id.tv_comment);
        // lin_like is the same id that the post holders read as their likeLayout, and it is cast
        // to LinearLayout there too.
        likeLayout = (LinearLayout) itemView.findViewById(R.id.lin_like);
    }
}
