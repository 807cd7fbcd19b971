/*
 * Shows the outcome of a reward claim. resultType 1 shows the success title and success section
 * and hides the confirm button; any other value shows the failure title and the confirm button
 * instead. The message is displayed in both cases. The VIP and gift buttons open MainActivity with
 * an index extra of 2 and 3 respectively, then close the dialog.
 */
package com.ralreria.center.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.activity.MainActivity;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;

public class RewardResultDialog extends BaseDialog {

    /**
     * initViews uses all of these annotated fields without null checks, so they must be bound from
     * the layout before it runs.
     */
    @ViewById(R.id.lly_success)
    public RelativeLayout successLayout;

    @ViewById(R.id.tv_err_gift)
    public TextView giftButton;

    @ViewById(R.id.tv_err_vip)
    public TextView vipButton;

    @ViewById(R.id.tv_message)
    public TextView messageText;

    @ViewById(R.id.iv_close)
    public ImageView closeIcon;

    @ViewById(R.id.tv_title)
    public TextView titleText;

    @ViewById(R.id.bt_confirm)
    public TextView confirmButton;

    private int resultType;
    private String message;

    public RewardResultDialog(Context context, String message,int resultType) {
        super(context);
        this.message=message;
        this.resultType=resultType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mzyw_dialog_reward_result;
    }

    @Override
    public void initViews(View v) {
        // Back presses and outside taps cannot close the dialog. Only the close icon or one of the
        // buttons does.
        setCancelable(false);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Only the value 1 counts as success; 0, negative numbers or any other code take the
        // failure branch.
        if(resultType==1){
            titleText.setText("领取成功");
            successLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }else{
            titleText.setText("领取失败");
            successLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        messageText.setText(message);
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 2);
                ActivityNavigator.startActivity(context, MainActivity.class, bundle);
                dismiss();
            }
        });
        giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", 3);
                ActivityNavigator.startActivity(context, MainActivity.class, bundle);
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
