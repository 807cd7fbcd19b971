/*
 * Lists an app's gifts as rows with an icon, a name, entitlement text and a circular
 * remaining-stock gauge. Tapping a row opens the gift screen with that gift. Row count, view type,
 * layout choice and binding each check whether the list is non-empty, so tip rows and gift rows
 * never mix. setGifts swaps the list without notifying the RecyclerView.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralreria.center.R;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.adapters.holders.BannerHolder;
import com.ralreria.center.adapters.holders.RoundProgressHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.model.AppGift;

import java.util.ArrayList;

/**
 * Each gift row has a top, middle or bottom connector icon by its place in the list; an empty
 * list shows one tip row.
 */
public class GiftListAdapter extends RecyclerView.Adapter {
    private ArrayList<AppGift> gifts = new ArrayList<>();
    private Context context;

    public GiftListAdapter(Context context, ArrayList<AppGift> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return (gifts != null && gifts.size() > 0) ? gifts.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the tip row, but onCreateViewHolder decides from the list's state, not from
        // this value.
        return (gifts != null && gifts.size() > 0) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The tip row has nothing to bind.
        if (gifts != null && gifts.size() > 0) {
            bindGiftItem(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (gifts != null && gifts.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_gift_detailed, parent, false);
            return new RoundProgressHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tip, parent, false);
            return new BannerHolder(view);
        }
    }

    private void bindGiftItem(RecyclerView.ViewHolder holder, int position) {
        RoundProgressHolder roundProgressHolder = (RoundProgressHolder) holder;
        final AppGift gift = gifts.get(position);
        // A single gift is both first and last, so it gets the bottom icon: at position 0 it fails
        // the size check and the middle check. With three gifts, rows 0, 1 and 2 get top, middle
        // and bottom.
        if (gifts.size() > 1&&position==0) {
            roundProgressHolder.iconImage.setImageResource(R.drawable.gift_top);
        } else if (position < gifts.size() - 1) {
            roundProgressHolder.iconImage.setImageResource(R.drawable.gift_middle);
        } else {
            roundProgressHolder.iconImage.setImageResource(R.drawable.gift_bottom);
        }
        // The icon path is appended to the fixed platform base URL.
        String giftImageUrl = "https://game.example/platform"+gift.getGiftIconUrl();
        ImageLoader.loadImageWithScaleTypeQuiet(context, giftImageUrl, roundProgressHolder.statusImage, ImageView.ScaleType.FIT_XY);
        roundProgressHolder.titleText.setText(gift.getGiftName());
        String authority = "";
        // Each digit code is replaced in turn by its label, so "13" becomes the phone-binding
        // label followed by the VIP label. An empty authority string shows as free.
        if (gift.getGiftAuthority().length() > 0) {
            //1手机绑定，2消耗金币，3VIP限制
            authority = gift.getGiftAuthority().replace("1", "绑定手机")
                    .replace("2", "消耗金币").replace("3", "VIP限制");
        } else {
            authority = "免费";
        }
        roundProgressHolder.subtitleText.setText("领取资格：" + authority);
        roundProgressHolder.roundProgress.setMax(100);
        // Remaining stock (total minus claimed) is divided by the total, scaled by 100 and
        // truncated to int, on a gauge whose maximum is 100.
        roundProgressHolder.roundProgress.setProgress((int) ((gift.getTotalNum() - gift.getGotNum()) / gift.getTotalNum() * 100.0));
        roundProgressHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                // The gift reaches the detail screen as a Serializable extra.
                extras.putSerializable(GiftActivity.APP_GIFT_KEY, gift);
                ActivityNavigator.startActivity(context, GiftActivity.class, extras);
            }
        });
    }

    public void setGifts(ArrayList<AppGift> newGifts) {
        gifts = newGifts;
    }
}
