/*
 * Shows ad messages as avatar rows in a RecyclerView and supports swipe-to-delete and
 * drag-to-reorder through ItemMoveListener. Rows are filled only by the bind overload that takes
 * payloads, which copies avatar, title, subtitle and time from a MessageBean and opens AdActivity
 * on tap. A swipe first reports the deletion to the server through ApiClient, passing the owner's
 * Handler and the position, and then removes the row locally. The list is held by reference, so
 * changes made by the caller show up here.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralreria.center.R;
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.adapters.drag.ItemMoveListener;
import com.ralreria.center.adapters.holders.AvatarHeaderHolder;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.model.MessageBean;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdListAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    /**
     * Backing list, shared by reference with the caller; when it is null the adapter reports zero
     * rows.
     */
    private ArrayList<MessageBean> adItems;
    private Context                context;
    private UserInfo               userInfo;
    /**
     * Handed to ApiClient with each delete, so the reply to the request reaches the owner rather
     * than this adapter.
     */
    private Handler                handler;

    public AdListAdapter(ArrayList<MessageBean> adItems, Context context, UserInfo userInfo,
            Handler handler) {
        this.context = context;
        this.adItems = adItems;
        this.userInfo = userInfo;
        this.handler = handler;
    }

    /**
     * Drops the entry and animates a single-row removal; position must lie in 0..size-1 or
     * ArrayList.remove throws IndexOutOfBoundsException.
     */
    private void removeItem(int position) {
        adItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Only swaps the reference and sends no change notification, so the caller must refresh the
     * view after calling this.
     */
    public void setItems(ArrayList<MessageBean> items) {
        this.adItems = items;
    }

    /**
     * The message id is read before removeItem runs, because the removal shifts the next message
     * into this position.
     */
    @Override
    public void onItemSwiped(int position) {
        // 清除消息时发送请求给服务端做记录
        ApiClient.deleteMessage(adItems.get(position).getId(), userInfo.getUserId(),
                String.valueOf(position), handler);
        removeItem(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Swaps only the two given entries; drag callbacks usually arrive one step at a time, so a
        // move from 2 to 3 trades entries 2 and 3, matching notifyItemMoved.
        Collections.swap(adItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return adItems == null ? 0 : adItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarHeaderHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_msg_list_has_login, parent, false));
    }

    /**
     * Left empty on purpose: RecyclerView calls the payload overload below, and the binding
     * happens there.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A non-empty payload means a partial update, and the row is then left as it is; only a
        // full bind redraws it.
        if (payloads.isEmpty()) {
            bindViews((AvatarHeaderHolder) holder, adItems.get(position));
        }
    }

    private void bindViews(final AvatarHeaderHolder avatarHolder, final MessageBean item) {
        // 绑定头像
        String avaPath = item.getIconUrl();
        // The literal text "null" is treated like a missing path and gets the default icon.
        if (avaPath == null || "null".equals(avaPath)) {
            avatarHolder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.default_pace_icon));
        } else {
            avatarHolder.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The stored icon path is appended to a fixed base address to form the full image URL.
            String imgUrl = "https://game.example/plat" + avaPath;
            ImageLoader.getInstance().displayImage(imgUrl,
                    new ImageViewAware(avatarHolder.avatarImage), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Clearing the drawable lets the cover_default background show through
                            // after a failed load.
                            avatarHolder.avatarImage.setImageDrawable(null);
                            avatarHolder.avatarImage.setBackground(ContextCompat.getDrawable(
                                    context, R.drawable.cover_default));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                            avatarHolder.avatarImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        }
        // The subtitle may hold emoji aliases, which EmojiParser turns into Unicode characters
        // before display.
        avatarHolder.badgeText.setText(EmojiParser.parseToUnicode(item.getSubTitle()));
        avatarHolder.nameText.setText(item.getTitle());
        // levelText is reused here to show the message's add time.
        avatarHolder.levelText.setText(item.getAddTime());

        avatarHolder.headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The tap passes the message's content URL plus a flag saying the page was opened
                // from a message.
                bundle.putString(AdActivity.EXTRA_URL, item.getContentUrl());
                bundle.putBoolean(AdActivity.EXTRA_FROM_MESSAGE, true);
                ActivityNavigator.startActivity(context, AdActivity.class, bundle);
            }
        });
    }

}
