/*
 * Shows a vertical list of AppGift rows. Each row has a timeline dot, the gift icon, the gift
 * name, the claim conditions and a ring showing the share still unclaimed, and tapping a row opens
 * GiftActivity with that gift.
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
import com.ralreria.center.adapters.holders.RoundProgressHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.model.AppGift;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;

import java.util.ArrayList;

public class GiftRecycleAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private ArrayList<AppGift> gifts;
    private Context context;

    public GiftRecycleAdapter(Context context, ArrayList<AppGift> gifts) {
        this.context = context;
        setGifts(gifts);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list reference is swapped; a notify call is needed to redraw.
     */
    public void setGifts(ArrayList<AppGift> gifts) {
        this.gifts = gifts;
    }

    @Override
    public int getItemCount() {
        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoundProgressHolder viewHolder = (RoundProgressHolder) holder;
        final AppGift gift = gifts.get(position);

        // Picks the timeline piece by place. With three gifts, positions 0, 1 and 2 get start, mid
        // and tail. A single gift gets tail, because the first test needs more than one item.
        if (gifts.size() > 1 && position == 0) {
            viewHolder.iconImage.setImageResource(R.drawable.dot_line_start);
        } else if (position < gifts.size() - 1) {
            viewHolder.iconImage.setImageResource(R.drawable.dot_line_mid);
        } else {
            viewHolder.iconImage.setImageResource(R.drawable.dot_line_tail);
        }

        String appIconUrl = "https://game.example/plat" + gift.getGiftIconUrl();
        ImageLoader.loadImageWithScaleTypeQuiet(context, appIconUrl, viewHolder.statusImage, ImageView.ScaleType.FIT_XY);

        viewHolder.titleText.setText(gift.getGiftName());

        String authority;
        // Each digit 1, 2 or 3 in the authority string is replaced in place by its label, and
        // other characters are kept. An empty string shows the free label instead.
        if (gift.getGiftAuthority().length() > 0) {
            authority = gift.getGiftAuthority();
            authority = authority.replace("1", "绑定手机");
            authority = authority.replace("2", "消耗金币");
            authority = authority.replace("3", "VIP限制");
        } else {
            authority = "免费";
        }

        LogUtil.logError("authority", "authority=" + authority.length());
        // A text longer than 11 characters is cut to its first 9 plus three dots, 12 in all. A
        // 15-character text becomes 12 characters, while one of exactly 11 is shown whole.
        if (authority.length() > 11) {
            authority = authority.substring(0, 9) + "...";
        }
        viewHolder.subtitleText.setText("领取资格：" + authority);

        // The ring runs from 0 to 100. The unclaimed share of the total is scaled by 100 and
        // truncated to an int.
        viewHolder.roundProgress.setMax(100);
        double remaining = (gift.getTotalNum() - gift.getGotNum()) / gift.getTotalNum();
        int percent = (int) (remaining * 100.00);
        viewHolder.roundProgress.setProgress(percent);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The gift travels under the "appGift" key, so AppGift has to be Serializable.
                bundle.putSerializable("appGift", gift);
                ActivityNavigator.startActivity(context, GiftActivity.class, bundle);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RoundProgressHolder(inflater.inflate(R.layout.frag_home_hotgift_item, parent, false));
    }
}
