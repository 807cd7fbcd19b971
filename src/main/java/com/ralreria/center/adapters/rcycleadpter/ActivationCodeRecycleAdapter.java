/*
 * Binds a list of AppGift entries to rows built from the frag_gift_got_item layout and held in
 * OrderHolder views. Each row shows the gift icon, game name, gift name, code, deadline and count,
 * and a tap anywhere on the row copies that gift's code to the system clipboard and shows a toast.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.holders.OrderHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.model.AppGift;
import com.ralreria.center.util.ToastUtil;

import java.util.List;

public class ActivationCodeRecycleAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<AppGift> codes;
    private Context context;

    public ActivationCodeRecycleAdapter(Context context, List<AppGift> codes) {
        this.context = context;
        setCodes(codes);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list reference is swapped. The RecyclerView shows the new list after a notify call,
     * and a null list reads as zero rows.
     */
    public void setCodes(List<AppGift> codes) {
        this.codes = codes;
    }

    @Override
    public int getItemCount() {
        return codes != null ? codes.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderHolder viewHolder = (OrderHolder) holder;
        final AppGift orderbean = codes.get(position);
        // The icon path stored on the gift is appended to a fixed base address to form the full
        // image URL.
        String appIconUrl = "https://game.example/plat" + orderbean.getGiftIconUrl();
        ImageLoader.loadImageWithScaleTypeQuiet(context, appIconUrl, viewHolder.iconImage, ImageView.ScaleType.FIT_XY);
        viewHolder.titleText.setText(orderbean.getGameName());
        viewHolder.subtitleText.setText(orderbean.getGiftName());
        viewHolder.dateText.setText("卡    密：" + orderbean.getGiftCode());
        viewHolder.priceText.setText("有效时间：" + orderbean.getGiftDeadLine());
        viewHolder.countText.setText(orderbean.getGiftCont());
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard write is posted to the row's message queue, so it runs after this
                // click handler returns, while the toast below is shown at once.
                viewHolder.rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(orderbean.getGiftCode());
                    }
                });
                ToastUtil.showToast(context, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(inflater.inflate(R.layout.frag_gift_got_item, parent, false));
    }
}
