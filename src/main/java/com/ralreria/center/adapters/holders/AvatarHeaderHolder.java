/*
 * Holds a header row's avatar, name, level and badge views and its header layout, each found once
 * in the inflated item so binding code can fill them directly.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.widgets.CircleShaderImageView;

public class AvatarHeaderHolder extends RecyclerView.ViewHolder {
    public CircleShaderImageView avatarImage;

    public TextView nameText, badgeText, levelText;

    public RelativeLayout headerLayout;

    /**
     * Each lookup runs once per holder; a missing id leaves its field null, and a view of another
     * type under an id throws ClassCastException here.
     */
    public AvatarHeaderHolder(View itemView) {
        super(itemView);
        avatarImage = (CircleShaderImageView) itemView.findViewById(R.id.avatar_image);

        nameText = (TextView) itemView.findViewById(R.id.header_name);
        levelText = (TextView) itemView.findViewById(R.id.header_level);
        badgeText = (TextView) itemView.findViewById(R.id.badge_text);

        headerLayout = (RelativeLayout) itemView.findViewById(R.id.header_layout);
    }
}
