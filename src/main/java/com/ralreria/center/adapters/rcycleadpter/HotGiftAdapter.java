/*
 * Shows hot gifts as rows joined by a marker icon, each with a name, claim requirements and a
 * remaining-stock bar. Tapping a row opens GiftActivity with the gift passed in a Bundle. The
 * marker depends on whether the row is first, in the middle or last. The list is read by reference
 * and replacing it notifies nothing.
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
import com.ralreria.center.adapters.holder.HotGiftViewHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.bean.AppGiftBean;
import com.ralreria.center.utils.AdNavigator;
import com.ralreria.center.utils.Logger;

import java.util.ArrayList;

public class HotGiftAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AppGiftBean> giftList;
    private LayoutInflater inflater;

    public HotGiftAdapter(Context context, ArrayList<AppGiftBean> giftList) {

        this.context = context;
        setGiftList(giftList);
        inflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotGiftViewHolder(inflater.inflate(R.layout.frag_home_hotgift_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HotGiftViewHolder holder = (HotGiftViewHolder) viewHolder;
        final AppGiftBean gift = giftList.get(position);
        // With three gifts, position 0 gets the down icon, 1 the all icon and 2 the up icon; a
        // single gift gets only the up icon, because the first branch needs more than one item.
        if (giftList.size() > 1 && position == 0) {
            holder.signIcon.setImageResource(R.drawable.ic_sign_red_down);
        } else if (position < giftList.size() - 1) {
            holder.signIcon.setImageResource(R.drawable.ic_sign_red_all);

        } else {
            holder.signIcon.setImageResource(R.drawable.ic_sign_red_up);

        }

        ImageLoader.displayImage(context, "https://game.platform.example/plat" + gift.getGiftIconUrl(), holder.giftIcon, ImageView.ScaleType.FIT_XY);

        holder.name.setText(gift.getGiftName());
        // An empty authority string means the gift is free; otherwise each code digit 1, 2 or 3 is
        // replaced by its label and any other characters are kept.
        String authority = "免费";
        if (gift.getGiftAuthority().length() > 0) {
            authority = gift.getGiftAuthority()
                    .replace("1", "绑定手机")
                    .replace("2", "消耗金币")
                    .replace("3", "VIP限制");
        }
        Logger.logDebug("authority", "authority=" + authority.length());
        String endString = "...";
        // Text over 11 characters is cut to its first 9 plus the three-dot suffix, giving 12; for
        // example, a 15-character label becomes 12 characters, while an 11-character one is shown
        // whole.
        if (authority.length() > 11) {
            authority = authority.substring(0, 9) + endString;
        }
        holder.cost.setText("领取资格：" + authority);
        holder.progressBar.setMax(100);
        // Progress is the unclaimed share, total minus got divided by total, times 100, shown
        // against a maximum of 100.
        holder.progressBar.setProgress((int) ((gift.getTotalNum() - gift.getGotNum()) / gift.getTotalNum() * 100.0));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bean is stored as a Serializable, so GiftActivity has to read it back under
                // the same "appGift" key.
                bundle.putSerializable("appGift", gift);
                AdNavigator.startActivity(context, GiftActivity.class, bundle);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        if (giftList != null) {
            return giftList.size();
        }
        return 0;
    }

    /**
     * Replaces the reference without notifying, so callers must notify the adapter for the rows to
     * refresh.
     */
    public void setGiftList(ArrayList<AppGiftBean> giftList) {
        this.giftList = giftList;
    }
}
