/*
 * Shows post notifications (NotifyMessage) as message rows with drag-to-reorder and
 * swipe-to-delete. Each row shows the operator's icon, nickname, content and time, and falls back
 * to a system-message drawable when there is no icon. A tap opens DetailsOfThePostActivity with
 * the account and post identifiers. A dismiss builds a parameter map signed with an MD5 of the
 * account name and posts it through HttpUtils, wrapping the caller's Handler in a
 * HandlerResponseCallback. It then drops the row from the list at once.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralreria.center.R;
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.adapters.holder.MessageViewHolder;
import com.ralreria.center.adapters.touch.ItemTouchListener;
import com.ralreria.center.bean.NotifyMessage;
import com.ralreria.center.bean.UserInfoBean;
import com.ralreria.center.net.callback.HandlerResponseCallback;
import com.ralreria.center.utils.AdNavigator;
import com.ralreria.center.utils.HttpUtils;
import com.ralreria.center.utils.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PostMessageAdapter extends RecyclerView.Adapter implements ItemTouchListener {

	private Context context;
	private ArrayList<NotifyMessage> items;
	private Handler handler;

	private UserInfoBean account;

	public PostMessageAdapter(ArrayList<NotifyMessage> items, Context context, UserInfoBean account,
	    Handler handler) {
		this.context = context;
		this.items = items;
		this.account = account;
		this.handler = handler;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MessageViewHolder(
		    LayoutInflater.from(context).inflate(R.layout.frag_msg_item, parent, false));
	}

	/**
	 * Left empty; rows are filled in the payload overload, which is the one this adapter
	 * overrides.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	/**
	 * Replaces the list reference only; the caller must notify the RecyclerView afterwards.
	 */
	public void setItems(ArrayList<NotifyMessage> items) {
		this.items = items;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder_, final int position, List payloads) {
		// Views are filled only on a full bind; a bind that carries payloads changes nothing.
		if (payloads.isEmpty()) {
			final MessageViewHolder holder = (MessageViewHolder) _holder_;
			final NotifyMessage message = items.get(position);
			String iconUrl = message.getOperatorIcon();

			// A literal "null" string is treated like a missing icon and leads to the
			// system-message drawable.
			if (iconUrl != null && !"null".equals(iconUrl)) {

				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// The operator icon is a relative path added to a fixed base URL; the listener
				// sets the bitmap on success and a default background on failure.
				ImageLoader.getInstance()
				    .displayImage("https://game.example/plat" + iconUrl,
				        new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(holder.icon), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
					        @Override public void onLoadingFailed(String imageUri, View view,
					            com.nostra13.universalimageloader.core.assist.FailReason failReason) {

						        holder.icon.setBackground(
						            ContextCompat.getDrawable(context, R.drawable.ic_default));
					        }

					        @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						        holder.icon.setImageBitmap(loadedImage);
					        }

					        @Override public void onLoadingStarted(String imageUri, View view) {

					        }

					        @Override public void onLoadingCancelled(String imageUri, View view) {

					        }
					    });
			} else {
				holder.icon.setImageDrawable(
				    ContextCompat.getDrawable(context, R.drawable.ic_mymsg_systemmsg));
			}

			holder.summary.setText(message.getContent());
			holder.name.setText(message.getOperatorNickName());
			holder.time.setText(message.getAddTime());

			// Each bind sets a fresh listener, so the tap uses the message this holder now shows.
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("logonName", account.getAccount());
					bundle.putString("postId", message.getPostId());
					// The detail screen always gets 0 for isLike from here, whatever the post's
					// real state.
					bundle.putInt("isLike", 0);
					bundle.putString("accountId", account.getUserId());
					// The message id goes along with the post id, so the opened screen gets both.
					bundle.putString("msgId", message.getId());

					AdNavigator.startActivityForResultDefault(context, DetailsOfThePostActivity.class,
					    bundle);
				}
			});

		}

	}

	/**
	 * A null list gives zero rows.
	 */
	@Override public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Swaps the two positions and reports a move, so the list order and the view order stay the
	 * same.
	 */
	@Override public void onItemMove(int fromPosition, int toPosition) {
		Collections.swap(items, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override public void onItemDismiss(int position) {

		// The id is read from the list before removeItem shifts the later entries down.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("msgId", items.get(position).getId());
		params.put("accountId", account.getUserId());
		params.put("login_account", account.getAccount());
		// The sign is the MD5 of the account name; the added empty string turns a null account
		// into the text "null" instead of passing null.
		params.put("sign", Md5Util.md5(account.getAccount() + ""));
		// The row index goes with the request as a string.
		params.put("position", String.valueOf(position));

		HttpUtils.httpPost("https://game2.example/api2/gamecircle/delMsg?", params,
		    new HandlerResponseCallback(handler));

		// The row is removed right after httpPost returns, and nothing here checks the server's
		// outcome first.
		removeItem(position);
	}

	/**
	 * The entry is removed from the list before notifyItemRemoved, so the new count is already in
	 * place when the view updates.
	 */
	private void removeItem(int position) {
		items.remove(position);

		notifyItemRemoved(position);
	}
}
