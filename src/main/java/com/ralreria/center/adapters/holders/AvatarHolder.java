/*
 * Caches an avatar row's image and text views, so an adapter can bind a user's picture, name,
 * signature and small icons without repeating the lookups.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.widgets.CircleShaderImageView;

public class AvatarHolder extends RecyclerView.ViewHolder {
    public ImageView badgeImage;
    public ImageView vipImage;
    public ImageView genderImage;

    public CircleShaderImageView avatarImage;

    public TextView nameText;
    public TextView signatureText;

    /**
     * Fields are filled from these ids: badgeImage from top_image, vipImage from badge_image and
     * genderImage from vip_image; a layout edit must keep the ids matched to the same fields.
     */
    public AvatarHolder(View view) {
        super(view);
        badgeImage = (ImageView) view.findViewById(R.id.top_image);
        avatarImage = (CircleShaderImageView) view.findViewById(R.id.round_avatar);

        nameText = (TextView) view.findViewById(R.id.nick_text);

        vipImage = (ImageView) view.findViewById(R.id.badge_image);
        genderImage = (ImageView) view.findViewById(R.id.vip_image);

        signatureText = (TextView) view.findViewById(R.id.desc_text);
    }
}
