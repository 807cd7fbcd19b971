/*
 * Caches the views of the largest profile card: the avatar, text, icon and layout fields of
 * ProfileHolder plus three extra images. The lookups run once, in the constructor, and the adapter
 * fills the public fields on each bind.
 */
package com.ralreria.center.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.views.JustifyTextView;
import com.ralreria.center.widgets.CircleShaderImageView;

public class ProfileFullHolder extends RecyclerView.ViewHolder {

    public TextView nameText, levelText, signatureText, locationText;
    public JustifyTextView bioText;
    public ImageView genderImage, badgeImage, vipImage, extraImage;
    /**
     * These come from extra_image_two and extra_image_three; a layout without those ids leaves the
     * fields null, so binding code has to check them before use.
     */
    public ImageView extraImageTwo, extraImageThree;
    public CircleShaderImageView avatarImage;
    public RelativeLayout headerLayout;
    public LinearLayout footerLayout;

    /**
     * ProfileHolder, ProfileMidHolder and ProfileExtHolder read the same ids, so renaming one of
     * them in R affects all four holders.
     */
    public ProfileFullHolder(View itemView) {
        super(itemView);

        nameText = (TextView) itemView.findViewById(R.id.name_text);
        avatarImage = (CircleShaderImageView) itemView.findViewById(R.id.round_avatar);
        badgeImage = (ImageView) itemView.findViewById(R.id.badge_image);
        vipImage = (ImageView) itemView.findViewById(R.id.vip_image);
        levelText = (TextView) itemView.findViewById(R.id.level_text);
        genderImage = (ImageView) itemView.findViewById(R.id.gender_image);
        signatureText = (TextView) itemView.findViewById(R.id.signature_text);
        bioText = (JustifyTextView) itemView.findViewById(R.id.bio_text);
        locationText = (TextView) itemView.findViewById(R.id.location_text);
        headerLayout = (RelativeLayout) itemView.findViewById(R.id.header_layout);
        LinearLayout contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
        footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
        extraImage = (ImageView) itemView.findViewById(R.id.extra_image);
        extraImageTwo = (ImageView) itemView.findViewById(R.id.extra_image_two);
        extraImageThree = (ImageView) itemView.findViewById(R.id.extra_image_three);
    }
}
