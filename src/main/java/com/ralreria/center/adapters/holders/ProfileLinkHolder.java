/*
 * Caches a compact profile card's views for adapter binding: the header layout, avatar, name,
 * location, status icons, signature, an intro line, a divider and a footer layout.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.widgets.CircleShaderImageView;

public class ProfileLinkHolder extends RecyclerView.ViewHolder {

    /**
     * Unlike the other profile holders, this bioText is a plain TextView read from
     * R.id.intro_text, and headerLayout is a LinearLayout, not a RelativeLayout.
     */
    public TextView nameText, signatureText, locationText, bioText;
    public ImageView genderImage, badgeImage, vipImage;
    public CircleShaderImageView avatarImage;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    /**
     * dividerView is kept as a bare View, so any widget type under R.id.divider_view is accepted.
     */
    public View dividerView;

    public ProfileLinkHolder(View itemView) {
        super(itemView);

        headerLayout = (LinearLayout) itemView.findViewById(R.id.header_layout);
        avatarImage = (CircleShaderImageView) itemView.findViewById(R.id.round_avatar);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        locationText = (TextView) itemView.findViewById(R.id.location_text);
        badgeImage = (ImageView) itemView.findViewById(R.id.badge_image);
        vipImage = (ImageView) itemView.findViewById(R.id.vip_image);
        genderImage = (ImageView) itemView.findViewById(R.id.gender_image);
        signatureText = (TextView) itemView.findViewById(R.id.signature_text);
        bioText = (TextView) itemView.findViewById(R.id.intro_text);

        dividerView = itemView.findViewById(R.id.divider_view);

        footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);

    }
}
