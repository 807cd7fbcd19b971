/*
 * Caches a profile card that has no header layout: the avatar, name, badge, VIP and gender icons,
 * level, location, signature, a justified summary and the footer layout.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

public class ProfileStatsHolder extends RecyclerView.ViewHolder {

    public TextView nameText, levelText, signatureText, locationText;
    /**
     * bioText is read from R.id.summary_text, not from bio_text as in ProfileHolder, so it binds
     * whatever view the layout puts under summary_text.
     */
    public JustifyTextView bioText;
    public ImageView genderImage, badgeImage, vipImage;
    public CircleShaderImageView avatarImage;
    public LinearLayout footerLayout;

    /**
     * Each field is set once here, and binding code writes data into these fields every time the
     * holder is reused.
     */
    public ProfileStatsHolder(View itemView) {
        super(itemView);

        avatarImage = (CircleShaderImageView) itemView.findViewById(R.id.round_avatar);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        badgeImage = (ImageView) itemView.findViewById(R.id.badge_image);
        vipImage = (ImageView) itemView.findViewById(R.id.vip_image);
        locationText = (TextView) itemView.findViewById(R.id.location_text);
        footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
        levelText = (TextView) itemView.findViewById(R.id.level_text);
        genderImage = (ImageView) itemView.findViewById(R.id.gender_image);
        signatureText = (TextView) itemView.findViewById(R.id.signature_text);
        bioText = (JustifyTextView) itemView.findViewById(R.id.summary_text);
    }
}
