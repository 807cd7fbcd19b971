/*
 * Shows a card describing one VIP perk, with its icon, title, eligibility subtitle and detail
 * text. The text and icon are chosen by the vipLevel passed to the constructor, and the close icon
 * dismisses the dialog.
 */
package com.ralreria.center.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.ioc.ViewById;

public class VipInfoDialog extends BaseDialog {

    @ViewById(R.id.iv_vip_icon)
    public ImageView iconView;

    @ViewById(R.id.tv_vip_title)
    public TextView titleText;

    @ViewById(R.id.tv_vip_subtitle)
    public TextView subtitleText;

    @ViewById(R.id.tv_vip_detail)
    public TextView detailText;

    @ViewById(R.id.iv_vip_close)
    public ImageView closeButton;
    private int vipLevel;

    public VipInfoDialog(Context context, int vipLevel) {
        super(context);
        this.vipLevel = vipLevel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mzyw_dialog_vip_info;
    }

    @Override
    public void initViews(View v) {
        // The annotated view fields are dereferenced without checks, so they must already be bound
        // from the layout here.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // vipLevel only chooses between two fixed descriptions: 1 gives the dedicated
        // customer-service perk and any other value gives the game gift-pack perk. The VIP levels
        // in the subtitles are hard-coded, not derived from vipLevel.
        if (vipLevel == 1) {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mzyw_vip_kefu));
            titleText.setText("专属客服");
            subtitleText.setText("VIP4及以上会员用户专享");
            detailText.setText("专人客服7*24小时为您服务，在线提问无须排队。");
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mzyw_vip_lijia));
            titleText.setText("游戏礼包特权");
            subtitleText.setText("VIP1及以上会员用户专享");
            detailText.setText("为优质VIP用户准备的特权礼包，VIP等级越高所能领取的礼包越丰厚，赢在起跑线，就是这么任性！");
        }
    }
}
