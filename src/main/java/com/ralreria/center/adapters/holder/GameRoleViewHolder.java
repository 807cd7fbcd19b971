/*
 * Caches one game list row: icon, name, type, intro, a download label and a progress bar. All are
 * found by id in the constructor, so binding does no lookups.
 */
package com.ralreria.center.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralreria.center.R;

public class GameRoleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Shadows RecyclerView.ViewHolder.itemView and is assigned the same constructor argument, so
     * both point at the row root.
     */
    public View itemView;
    public ImageView icon;
    public TextView name;
    public TextView type;
    public TextView intro;
    public TextView downloadText;
    public ProgressBar progressBar;

    public GameRoleViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        icon = (ImageView) itemView.findViewById(R.id.activity_game_role_listitem_game_icon);
        name = (TextView) itemView.findViewById(R.id.activity_game_role_listitem_game_name);
        type = (TextView) itemView.findViewById(R.id.activity_game_role_listitem_game_type);
        intro = (TextView) itemView.findViewById(R.id.activity_game_role_listitem_game_intro);
        downloadText = (TextView) itemView.findViewById(R.id.activity_game_role_listitem_game_dl);
        // Cast to ProgressBar, so the layout's view with this id must be a ProgressBar or a
        // subclass, or construction throws ClassCastException.
        progressBar = (ProgressBar) itemView.findViewById(R.id.activity_game_role_listitem_game_pro);
    }
}
