/*
 * Lists game-circle messages as avatar rows with swipe-to-delete and drag-to-reorder through
 * ItemMoveListener. Binding happens in the overload that takes payloads, which fills operator
 * avatar, nickname, content and time from a MessageInfo. A swipe sends a signed form request to
 * delete the message on the server, with the reply going to the owner's Handler through
 * HandlerStringCallback, and then removes the row locally. A tap opens either the post details
 * screen or, when the message carries a video id, an H5 video page.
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
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.activity.VideoH5DetailsPageActivity;
import com.ralreria.center.adapters.drag.ItemMoveListener;
import com.ralreria.center.adapters.holders.AvatarHeaderHolder;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.model.MessageInfo;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.Md5Util2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter implements ItemMoveListener {

    /**
     * Backing list, held by reference; when it is null the adapter reports zero rows.
     */
    private ArrayList<MessageInfo> messageItems;
    private Context                context;
    private UserInfo               userInfo;
    /**
     * Receives delete replies through HandlerStringCallback; this adapter never reads them itself.
     */
    private Handler                handler;

    public MessageListAdapter(ArrayList<MessageInfo> messageItems, Context context,
            UserInfo userInfo, Handler handler) {
        this.context = context;
        this.messageItems = messageItems;
        this.userInfo = userInfo;
        this.handler = handler;
    }

    /**
     * Position must lie in 0..size-1, or ArrayList.remove throws IndexOutOfBoundsException.
     */
    private void removeItem(int position) {
        messageItems.remove(position);
        notifyItemRemoved(position);
    }

    public void setItems(ArrayList<MessageInfo> items) {
        // Swaps the reference without notifying, so the caller must refresh the view afterwards.
        this.messageItems = items;
    }

    @Override
    public void onItemSwiped(int position) {
        // 清除消息的接口
        HashMap<String, String> map = new HashMap<>();
        // The id is read before removeItem, which would shift the next message into this position.
        map.put("msgId", messageItems.get(position).getId());
        map.put("accountId", userInfo.getUserId());
        map.put("login_account", userInfo.getAccount());
        // The sign is an MD5 hash of the account name joined with a fixed string and is sent along
        // with the form fields.
        String sign = Md5Util2.md5(userInfo.getAccount() + "<SIGN_SALT>");
        map.put("sign", sign);
        // 发送position回调
        map.put("position", String.valueOf(position));
        // The request goes out before the row is removed, and the removal does not wait for the
        // server's reply.
        HttpUtils.getForm("https://game2.example/api2/gamecircle/delMsg?", map,
                new HandlerStringCallback(handler));

        removeItem(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Swaps only the two given entries, matching the single-step move reported by
        // notifyItemMoved.
        Collections.swap(messageItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return messageItems == null ? 0 : messageItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AvatarHeaderHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_msg_list_has_login, parent, false));
    }

    /**
     * Left empty: RecyclerView calls the payload overload below, which does the binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // A non-empty payload is a partial update and leaves the row as it is.
        if (payloads.isEmpty()) {
            bindViews((AvatarHeaderHolder) holder, messageItems.get(position));
        }
    }

    private void bindViews(final AvatarHeaderHolder avatarHolder, final MessageInfo item) {
        // 绑定头像
        String avaPath = item.getOperatorIcon();
        // The literal text "null" counts as a missing path and shows the default head icon.
        if (avaPath == null || "null".equals(avaPath)) {
            avatarHolder.avatarImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.user_default_head_icon_smal));
        } else {
            avatarHolder.avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The operator icon path is appended to a fixed base address to form the image URL.
            String imgUrl = "https://game.example/plat" + avaPath;
            ImageLoader.getInstance().displayImage(imgUrl,
                    new ImageViewAware(avatarHolder.avatarImage), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Clearing the drawable lets the cover_default background show after a
                            // failed load.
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

        // Message content may hold emoji aliases, which are turned into Unicode characters before
        // display.
        avatarHolder.badgeText.setText(EmojiParser.parseToUnicode(item.getContent()));
        avatarHolder.nameText.setText(item.getOperatorNickName());
        // levelText is reused here for the message's add time.
        avatarHolder.levelText.setText(item.getAddTime());

        avatarHolder.headerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 没有视频时打开帖子详情
                if (item.getVideoId() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("logonName", userInfo.getAccount());
                    bundle.putString("postId", item.getPostId());
                    // isLike is always sent as 0 for posts opened from this list.
                    bundle.putInt("isLike", 0);
                    bundle.putString("accountId", userInfo.getUserId());
                    bundle.putString("msgId", item.getId());
                    ActivityNavigator.startActivity(context, DetailsOfThePostActivity.class, bundle);
                } else {
                    Bundle videoBundle = new Bundle();
                    videoBundle.putString("msgId", item.getId());
                    videoBundle.putInt("videoId", item.getVideoId());
                    videoBundle.putString("logonName", userInfo.getAccount());
                    // The message's read flag is passed on as an int.
                    videoBundle.putInt("isRead", item.getRead());
                    // 拼接跳转视频页面的URL
                    String H5Url = "http://game.example/app/videodetail.html?videoid="
                            + item.getVideoId();
                    // The page URL ends with the numeric video id as its query, so videoId 42
                    // gives a URL ending in videoid=42.
                    videoBundle.putString("URL", H5Url);
                    ActivityNavigator.startActivity(context, VideoH5DetailsPageActivity.class,
                            videoBundle);
                }
            }
        });
    }

}
