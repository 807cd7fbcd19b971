/*
 * Shows a list of AppMessage entries as message rows and lets a touch helper reorder them or swipe
 * them away. Each row loads a remote icon, or uses a system-message drawable when there is none,
 * then fills summary, name and time. A tap on a row opens AdActivity with the message's content
 * URL. A dismiss first sends a delete request through ServerApi with the user id, the row index as
 * a string and the caller's Handler, then removes the row at once without checking the reply.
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
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.adapters.holder.MessageViewHolder;
import com.ralreria.center.adapters.touch.ItemTouchListener;
import com.ralreria.center.api.ServerApi;
import com.ralreria.center.bean.AppMessage;
import com.ralreria.center.bean.UserInfoBean;
import com.ralreria.center.utils.AdNavigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdMessageAdapter extends RecyclerView.Adapter implements ItemTouchListener {

	private Context context;
	private ArrayList<AppMessage> items;
	private Handler handler;

	private UserInfoBean account;

	public AdMessageAdapter(ArrayList<AppMessage> items, Context context, UserInfoBean account,
	    Handler handler) {
		this.context = context;
		this.items = items;
		this.account = account;
		this.handler = handler;
	}

	/**
	 * Swaps the backing list without any notify call, so the caller has to refresh the
	 * RecyclerView itself.
	 */
	public void setItems(ArrayList<AppMessage> items) {
		this.items = items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MessageViewHolder(
		    LayoutInflater.from(context).inflate(R.layout.frag_msg_item, parent, false));
	}

	/**
	 * Left empty because rows are filled in the payload overload below, which this adapter
	 * overrides instead.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder_,
	    final int position, List payloads) {
		// Only a full bind with no payloads fills the row; a partial rebind leaves the views as
		// they are.
		if (payloads.isEmpty()) {

			final MessageViewHolder holder = (MessageViewHolder) _holder_;
			final AppMessage message = items.get(position);
			String iconUrl = message.getIconUrl();

			// The literal text "null" is treated like a real null, so both fall back to the
			// system-message icon.
			if (iconUrl != null && !"null".equals(iconUrl)) {
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

				// The stored icon is a relative path added to a fixed base URL; on success the
				// bitmap is set by hand, and on failure a default drawable goes into the
				// background.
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

			holder.summary.setText(message.getSummary());
			holder.name.setText(message.getName());
			holder.time.setText(message.getTime());

			// A new listener is set on each full bind, so a recycled holder always opens the
			// message it now shows.
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString(AdActivity.EXTRA_CONT_URL, message.getContUrl());
					bundle.putBoolean(AdActivity.EXTRA_IS_FROM_MESSAGE, true);

					AdNavigator.startActivityForResultDefault(context, AdActivity.class, bundle);
				}
			});


		}

	}

	/**
	 * A null list reports zero rows instead of throwing.
	 */
	@Override public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Only the two entries are exchanged, not shifted; e.g. a move from 0 to 2 swaps items 0 and 2
	 * and leaves item 1 where it was.
	 */
	@Override public void onItemMove(int fromPosition, int toPosition) {
		Collections.swap(items, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override public void onItemDismiss(int position) {

		// The id is read before removeItem runs, since after removal the same index holds the next
		// message.
		ServerApi.deleteMessage(items.get(position).getId(), account.getUserId(),
		    String.valueOf(position), handler);

		removeItem(position);
	}

	/**
	 * The entry is removed from the list before the notify call, so the count RecyclerView reads
	 * already matches the list.
	 */
	private void removeItem(int position) {
		items.remove(position);

		notifyItemRemoved(position);
	}
}
