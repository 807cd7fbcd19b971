/*
 * Shows one of two VIP privilege descriptions, chosen by the type passed to the constructor. The
 * annotated views are bound by layout id, and initView fills the icon and texts for that type. A
 * cancel icon dismisses the dialog.
 */
package com.ralreria.center.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.ioc.ViewById;

/**
 * VIP中心专属客服和游戏礼包特权dialog
 */

public class VipCenterDialog extends BaseDialog {

    /**
     * Type 1 selects the exclusive customer service text; every other value, including 0, selects
     * the game gift privilege.
     */
    private int type;
    @ViewById(R.id.vip_cancel_iv)
    public ImageView cancelIcon;

    @ViewById(R.id.dialog_vip_center_icon)
    public ImageView iconView;

    @ViewById(R.id.dialog_vip_center_title)
    public TextView titleView;

    @ViewById(R.id.dialog_vip_center_authority)
    public TextView authorityView;

    @ViewById(R.id.dialog_vip_center_tro)
    public TextView descriptionView;

    public VipCenterDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    public void initView(View contentView) {
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Both branches set the same four views, so neither type leaves text or an icon from the
        // layout showing.
        if (type == 1) {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exclusive_service));
            titleView.setText("专属客服");
            authorityView.setText("VIP4及以上会员用户专享");
            descriptionView.setText("专人客服7*24小时为您服务，在线提问无须排队。");
        } else {
            iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.game_gift_privilege));
            titleView.setText("游戏礼包特权");
            authorityView.setText("VIP1及以上会员用户专享");
            descriptionView.setText("为优质VIP用户准备的特权礼包，VIP等级越高所能领取的礼包越丰厚，赢在起跑线，就是这么任性！");
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_center;
    }


}
