/*
 * Shows a list of coupons, sorts each one into one of three row kinds by its use rule and the
 * order amount, and keeps at most one selectable coupon checked. getItemViewType picks the kind
 * and onCreateViewHolder inflates the matching holder. The payload-aware onBindViewHolder either
 * binds the whole row or, when a payload is given, only swaps the check image. checkedPosition
 * holds the selection and is shared by the click listeners, both bind paths and getCheckedCoupon.
 * Direct-use rows send a request whose reply goes to the caller's Handler, and refreshPendingItem
 * later rebinds that row.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.holders.DetailHolder;
import com.ralreria.center.adapters.holders.ImageTextHolder;
import com.ralreria.center.adapters.holders.ThreeTextHolder;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.model.CouponDetailBean;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用优惠券adapter
 */
public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 默认选中的优惠券编号
     */
    private int preselectedCouponId = 0;
    /**
     * 按照选择的位置现实数据
     */
    private int checkedPosition = -1;
    /**
     * 默认优惠券是否已被选中
     */
    private Boolean initiallyChecked = false;
    /**
     * 订单的总金额
     */
    private int orderAmount = -1;
    /**
     * 待处理项的位置索引
     */
    private int pendingPosition = -1;
    /**
     * Used to inflate row layouts and to open UserAccountDao when a direct-use request is built.
     */
    private Context context;
    /**
     * This is the caller's list itself, not a copy, and every position-based lookup reads it
     * directly, so changes to it must be followed by a notify call.
     */
    private List<CouponDetailBean> coupons;
    /**
     * Receives the response of the direct-use request through HandlerStringCallback; the adapter
     * itself never reads the reply.
     */
    private Handler handler;

    /**
     * An id of -1 leaves preselectedCouponId at 0. An amount of -1 is still stored, so every
     * minimum check in isCouponUsable compares against -1.
     */
    public CouponAdapter(List<CouponDetailBean> list, Context ctx, int amount, int id, Handler handler) {
        coupons = list;
        context = ctx;
        orderAmount = amount;
        this.handler = handler;

        if (-1 != id) {
            preselectedCouponId = id;
        }
        if (-1 != amount) {
            orderAmount = amount;
        }
    }

    //格式化优惠额度
    private String formatDiscount(int rebateNum, int rebateType) {
        //rebateType ==1 打折，否则减去固定金额
        if (1 == rebateType) {
            // A rebateType of 1 shows a percentage, so 85 becomes "85%". Any other type shows a
            // fixed amount, so 5 becomes "￥5".
            return rebateNum + "%";
        } else {
            return "￥" + rebateNum;
        }
    }

    /**
     * Only use rule 2 is checked against the order amount. Because getItemViewType handles rule 1
     * first, this method is reached only for other rules.
     */
    private Boolean isCouponUsable(int position) {
        Boolean status = false;
        //规则 1:使用优惠卷直接抵扣  2：业务条件直接抵扣
        if (2 == coupons.get(position).getUseRule()) {
            //判断订单金额是否在优惠券的使用范围之内
            if ((orderAmount > coupons.get(position).getMaxAmount()) && (coupons.get(position).getMaxAmount() != 0)) {
                status = false;
            } else if (orderAmount < coupons.get(position).getMiniAmount()) {
                status = false;
            } else {
                status = true;
            }
        } else {
            // Any rule other than 2 counts as usable here.
            status = true;
        }
        return status;
    }

    //处理绑定不同类型的Holder
    private void bindViewHolder(int type, final int position, final List<CouponDetailBean> list, RecyclerView.ViewHolder holder) {
        // These type codes are not the CouponType ordinals: 0 is ImageTextHolder (COUPON_YES), 1
        // is ThreeTextHolder (COUPON_NO), and 2 is DetailHolder (COUPON_YES_CHECK).
        switch (type) {
            case 0:
                ImageTextHolder imageTextHolder = (ImageTextHolder) holder;
                imageTextHolder.titleText.setText(formatDiscount(list.get(position).getRebateNum(), list.get(position).getRebateType()));
                imageTextHolder.subtitleText.setText(list.get(position).getRemark());
                imageTextHolder.priceText.setText(list.get(position).getStartDate() + "-" + list.get(position).getEndDate());
                // The preselected coupon is applied once only. initiallyChecked stops a later
                // rebind from re-checking it after the user has unchecked it.
                if (!initiallyChecked && -1 != preselectedCouponId && preselectedCouponId == list.get(position).getCouponNo()) {
                    initiallyChecked = true;
                    checkedPosition = position;
                }
                imageTextHolder.coverImage.setImageResource(checkedPosition == position ? R.mipmap.invoice_check : R.mipmap.invoice_background);
                // The listener is recreated on every full bind and captures that bind's position.
                // Tapping toggles a single selection: the same row clears it, an empty selection
                // takes this row, and a different row moves it.
                imageTextHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == checkedPosition) {
                            checkedPosition = -1;
                            // Any non-empty payload sends the rebind down the partial path, which
                            // only swaps the cover image instead of rebuilding the row.
                            notifyItemChanged(position, "acme");
                        } else {
                            if (-1 == checkedPosition) {
                                checkedPosition = position;
                                notifyItemChanged(position, "acme");
                            } else {
                                //将原来选中的changed掉，当前选中的
                                int tempPos = checkedPosition;
                                checkedPosition = position;
                                notifyItemChanged(tempPos, "acme");
                                notifyItemChanged(position, "acme");
                            }
                        }
                    }
                });
                LogUtil.log("当前checkPos的值为--->", String.valueOf(checkedPosition));
                break;
            case 1:
                ThreeTextHolder threeTextHolder = (ThreeTextHolder) holder;
                threeTextHolder.firstText.setText(formatDiscount(list.get(position).getRebateNum(), list.get(position).getRebateType()));
                threeTextHolder.secondText.setText(list.get(position).getRemark());
                threeTextHolder.thirdText.setText(list.get(position).getStartDate() + "-" + list.get(position).getEndDate());
                break;
            case 2:
                final DetailHolder detailHolder = (DetailHolder) holder;
                detailHolder.titleText.setText(formatDiscount(list.get(position).getRebateNum(), list.get(position).getRebateType()));
                detailHolder.subtitleText.setText(list.get(position).getRemark());
                detailHolder.priceText.setText(list.get(position).getStartDate() + "-" + list.get(position).getEndDate());
                //cueDate不为0时显示coverImage
                if (list.get(position).getCueDate() != 0) {
                    detailHolder.coverImage.setVisibility(View.VISIBLE);
                } else {
                    detailHolder.coverImage.setVisibility(View.GONE);
                }
                // Tapping the date text asks the server to apply this coupon straight away, using
                // the active account's name and the coupon number.
                detailHolder.dateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is remembered so that refreshPendingItem can redraw it once the
                        // caller has handled the reply.
                        pendingPosition = position;
                        UserAccountDao dao = new UserAccountDao(context);
                        Map<String, String> params = new HashMap<>();
                        params.put("username", dao.getActiveAccount().getAccount());
                        params.put("coupon_no", list.get(position).getCouponNo() + "");
                        HttpUtils.getForm(AppConstants.directUseCouponUrl, params, new HandlerStringCallback(handler));
                    }
                });
                break;
        }
    }

    //选中优惠券获取当前的CouponDetail实体
    public CouponDetailBean getCheckedCoupon() {
        // Returns null when nothing is checked (checkedPosition is -1).
        if (-1 != checkedPosition) {
            return coupons.get(checkedPosition);
        }
        return null;
    }

    //获取当前checkPos的值
    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Does a full rebind without a payload. It does nothing before any direct-use tap, while
     * pendingPosition is still -1, or if the list has since shrunk below that index.
     */
    public void refreshPendingItem() {
        if (pendingPosition >= 0 && pendingPosition < coupons.size()) {
            notifyItemChanged(pendingPosition);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. The other methods index coupons without a null check, so
        // they rely on RecyclerView asking only for positions below this count.
        return null == coupons ? 0 : coupons.size();
    }

    /**
     * Left empty on purpose: all binding happens in the payload overload below, which the default
     * adapter calls instead of this one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {

    }

    /**
     * payloads– 当使用notifyItemChanged(int, Object)或者notifyItemRangeChanged(int,int, Object)的调用时，传递给适配器的有效负载列表
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        //完全重新绑定视图
        if (payloads.isEmpty()) {
            // The holder's class, not the view type, picks the bind branch. This works because
            // each view type maps to exactly one holder class in onCreateViewHolder.
            if (holder instanceof ImageTextHolder) {
                bindViewHolder(0, position, coupons, holder);
            } else if (holder instanceof ThreeTextHolder) {
                bindViewHolder(1, position, coupons, holder);
            } else {
                bindViewHolder(2, position, coupons, holder);
            }
        } else {
            // Only selectable rows react to a payload; other row kinds ignore it and keep what
            // they already show.
            if (getItemViewType(position) == CouponType.COUPON_YES.ordinal()) {
                //初始状态设置默认显示的优惠券
                if (!initiallyChecked && ((-1 == preselectedCouponId ? false : true) && preselectedCouponId == coupons.get(position).getCouponNo())) {
                    initiallyChecked = true;
                    checkedPosition = position;
                    ((ImageTextHolder) holder).coverImage.setImageResource(R.mipmap.invoice_check);
                    super.onBindViewHolder(holder, position, payloads);
                    return;
                }

                if (checkedPosition == position) {
                    ((ImageTextHolder) holder).coverImage.setImageResource(R.mipmap.invoice_check);
                } else {
                    ((ImageTextHolder) holder).coverImage.setImageResource(R.mipmap.invoice_background);
                }
            }
        }
        // The default implementation forwards to the two-argument onBindViewHolder, which is empty
        // here, so this adds no binding.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemViewType(int position) {
        //判断优惠券是否可用
        if (1 == coupons.get(position).getUseRule()) {
            return CouponType.COUPON_YES_CHECK.ordinal();
        }
        if (isCouponUsable(position)) {
            return CouponType.COUPON_YES.ordinal();
        }
        return CouponType.COUPON_NO.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // COUPON_YES uses ImageTextHolder, COUPON_YES_CHECK uses DetailHolder, and anything else,
        // meaning COUPON_NO, uses ThreeTextHolder.
        if (viewType == CouponType.COUPON_YES.ordinal()) {
            return new ImageTextHolder(LayoutInflater.from(context).inflate(R.layout.menu_image_text, parent, false));
        } else if (viewType == CouponType.COUPON_YES_CHECK.ordinal()) {
            return new DetailHolder(LayoutInflater.from(context).inflate(R.layout.item_text_detail, parent, false));
        } else {
            return new ThreeTextHolder(LayoutInflater.from(context).inflate(R.layout.item_text_three, parent, false));
        }
    }

    /**
     * The ordinals serve as view type numbers, so reordering the constants changes which layout
     * each kind of row gets.
     */
    private enum CouponType {
        //可用，可勾选
        COUPON_YES,
        //可直接使用
        COUPON_YES_CHECK,
        //不可用
        COUPON_NO
    }
}
