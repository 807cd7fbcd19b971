/*
 * Binds a list of gifts already obtained to rows that show the icon, game and gift names, the gift
 * code, its expiry and its description. The list is held by reference and read for both the count
 * and binding, so the list and the adapter must be changed together. Tapping a row's copy button
 * puts that gift's code on the system clipboard and shows a short toast.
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
import com.ralreria.center.adapters.holder.GotGiftViewHolder;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.bean.AppGiftBean;
import com.ralreria.center.utils.ToastUtil;

import java.util.List;

public class GotGiftAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AppGiftBean> giftList;

    public GotGiftAdapter(Context context, List<AppGiftBean> giftList) {
        this.context = context;
        setGiftList(giftList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new GotGiftViewHolder(inflater.inflate(R.layout.frag_gift_got_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final GotGiftViewHolder holder = (GotGiftViewHolder) viewHolder;
        final AppGiftBean gift = giftList.get(position);
        // The bean's icon path is appended to a fixed base address, and the image is scaled to
        // fill the view.
        ImageLoader.displayImage(context, "https://game.platform.example/plat" + gift.getGiftIconUrl(), holder.icon, ImageView.ScaleType.FIT_XY);

        holder.gameName.setText(gift.getGameName());
        holder.giftName.setText(gift.getGiftName());
        holder.activeCode.setText("卡    密：" + gift.getGiftcode());
        holder.deadline.setText("有效时间：" + gift.getGiftDeadLine());
        holder.contentText.setText(gift.getGiftCont());
        // A new listener is set on each bind, so a recycled holder copies the code of the gift it
        // now shows, captured through the final gift variable.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clipboard write is queued on the button's message queue, so it runs only
                // after onClick returns, after the toast below has been requested.
                holder.copyButton.post(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                        cmb.setText(gift.getGiftcode()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
                    }
                });

                ToastUtil.showToast(context, "激活码已复制到剪贴板", Toast.LENGTH_SHORT);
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
     * Only swaps the reference and notifies nothing, so callers must call a notify method
     * afterwards for RecyclerView to redraw.
     */
    public void setGiftList(List<AppGiftBean> giftList) {
        this.giftList = giftList;
    }
}
