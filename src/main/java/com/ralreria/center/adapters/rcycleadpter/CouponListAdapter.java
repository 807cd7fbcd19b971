/*
 * Lists coupons in a RecyclerView, giving each coupon one of three layouts based on its use rule
 * and the order amount. Choosable coupons toggle a single checked position when their icon is
 * clicked, which triggers payload-only rebinds that change just the icon image. Coupons with use
 * rule 1 instead show a button that posts the coupon to the server and records its position, so
 * the caller can later refresh that row through notifyPendingItem. Callers read the selection
 * through getCheckedPosition or getCheckedCoupon.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralreria.center.R;
import com.ralreria.center.adapters.holder.CouponChooseViewHolder;
import com.ralreria.center.adapters.holder.CouponDateViewHolder;
import com.ralreria.center.adapters.holder.CouponViewHolder;
import com.ralreria.center.bean.CouponBean;
import com.ralreria.center.callback.http.HandlerResponseCallback;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.db.dao.UserAccountDao;
import com.ralreria.center.utils.HttpUtils;
import com.ralreria.center.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The ordinals serve as the view type ints: COUPON_YES is 0 (choosable layout),
     * COUPON_YES_CHECK is 1 (layout with a use button) and COUPON_NO is 2 (unusable layout).
     */
    private enum CouponViewType {
        COUPON_YES, COUPON_YES_CHECK, COUPON_NO
    }

    /**
     * Positions index straight into this list, and a null list reports zero items.
     */
    private List<CouponBean> coupons;

    private Context context;

    /**
     * Passed to HandlerResponseCallback, which receives the response to a use-button request.
     */
    private Handler handler = null;

    /**
     * 标记上一个checked的Item的position, 默认为初始值
     */
    private int checkedPosition = -1;

    /**
     * 当前选中的优惠券编号
     */
    private int selectedCouponId = 0;

    /**
     * 标记第一次转到选优惠券Item位置
     */
    private Boolean initialChecked = false;

    /**
     * 优惠券可用限定条件
     */
    private int orderAmount = -1;

    /**
     * 标记由于约束条件不可选中的Position
     */
    private int pendingPosition = -1;

    /**
     * A couponNo of -1 leaves selectedCouponId at 0, and the coupon it names is marked only when a
     * payload bind reaches its position. An orderAmount of -1 stays -1, which makes any rule-2
     * coupon with a non-negative minimum unusable in isUsable.
     */
    public CouponListAdapter(List<CouponBean> coupons, Context context, int orderAmount, int couponNo, Handler handler) {
        this.coupons = coupons;
        this.context = context;
        this.orderAmount = orderAmount;
        this.handler = handler;
        if(-1!=couponNo){
            this.selectedCouponId = couponNo;
        }
        if(-1!=orderAmount){
            this.orderAmount = orderAmount;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder class is chosen by view type here and then detected again by instanceof in
        // onBindViewHolder, so the two mappings must stay in step.
        if (viewType == CouponViewType.COUPON_YES.ordinal()) {
            return new CouponChooseViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_choose_gift_certificate, parent, false)
            );
        } else if (viewType == CouponViewType.COUPON_YES_CHECK.ordinal()) {
            return new CouponViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_not_used_listv, parent, false)
            );
        } else  {
            return new CouponDateViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_out_of_date_listv, parent, false)
            );
        }
    }

    /**
     * Left empty because RecyclerView routes every bind through the payload overload below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // 根据位置加载数据
        if (payloads.isEmpty()) {
            // An empty payload list means a full bind, which sets the text, icon and listeners
            // from the coupon.
            if (holder instanceof CouponChooseViewHolder) {
                bindItem(0, position, coupons, holder);
            } else if (holder instanceof CouponDateViewHolder) {
                bindItem(1, position, coupons, holder);
            } else {
                bindItem(2, position, coupons, holder);
            }
        }
        /**
         * payloads不为空，代表需要更新选中状态
         */
        else {
            // Within this class, payload binds come from the click handler's notifyItemChanged
            // calls, and they only redraw the choose icon.
            if (getItemViewType(position) == CouponViewType.COUPON_YES.ordinal()) {
                // Marks the coupon passed to the constructor just once; initialChecked stops it
                // from reclaiming checkedPosition on later payload binds.
                if (!initialChecked && -1 != selectedCouponId && selectedCouponId == coupons.get(position).getCouponNo()) {
                    initialChecked = true;
                    checkedPosition = position;
                    ((CouponChooseViewHolder) holder).chooseIcon.setImageResource(R.drawable.ic_coupon_rem);
                } else if (checkedPosition == position) {
                    ((CouponChooseViewHolder) holder).chooseIcon.setImageResource(R.drawable.ic_coupon_rem);
                } else {
                    ((CouponChooseViewHolder) holder).chooseIcon.setImageResource(R.drawable.ic_coupon);
                }
            }
        }
        // The base implementation forwards to the two-argument onBindViewHolder, which does
        // nothing here.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    /**
     * 不同类型的优惠券会加载不同的布局
     */
    @Override
    public int getItemViewType(int position) {
        //是否是仅选中Item
        if (1 == coupons.get(position).getUseRule()) {
            // Use rule 1 always gets the use-button layout, before any amount check is made.
            return CouponViewType.COUPON_YES_CHECK.ordinal();
        }
        //是否可选择
        else if (isUsable(position)) {
            // For rule 2, isUsable compares orderAmount with the coupon's limits; coupons with any
            // other rule are always choosable.
            return CouponViewType.COUPON_YES.ordinal();
        } else {
            return CouponViewType.COUPON_NO.ordinal();
        }
    }

    /**
     * 更新那些因约束条件无法选中的Item
     */
    public void notifyPendingItem() {
        // pendingPosition stays at -1 until a use-button click, so this does nothing before then,
        // and the bounds check covers a list that has shrunk since. A full rebind runs
        // getItemViewType again for that item.
        if (pendingPosition >= 0 && pendingPosition < coupons.size()) {
            notifyItemChanged(pendingPosition);
        }
    }

    /**
     * 得到当前选择的优惠券位置，为-1时表示无选择
     */
    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * 获取当前选中位置的优惠券实例，无选择时返回null
     * @return currentCoupon
    */
    public CouponBean getCheckedCoupon(){
        // Any value other than -1 is taken as a valid index into the current list.
        if(-1!=checkedPosition){
            return coupons.get(checkedPosition);
        }
        return null;
    }

    /**
     * 配置不同类型的Holder
     */
    private void bindItem(int holderType, final int position, final List<CouponBean> list, RecyclerView.ViewHolder holder) {
        // holderType 0 is the choose layout, 1 the unusable layout and 2 the use-button layout;
        // each reads the amount, remark and a start-end date string from the same coupon.
        switch (holderType) {
            case 0:
                CouponChooseViewHolder holder1 = (CouponChooseViewHolder) holder;
                holder1.title.setText(formatValue(list.get(position).getRebateNum(), list.get(position).getRebateType()));
                holder1.conditionText.setText(list.get(position).getRemark());
                holder1.timeText.setText(list.get(position).getStartDate() + "-" + list.get(position).getEndDate());
                // The icon is always reset here because recycled holders may still show another
                // row's checked state.
                holder1.chooseIcon.setImageResource(position == checkedPosition ? R.drawable.ic_coupon_rem : R.drawable.ic_coupon);
                holder1.chooseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the checked item unchecks it; otherwise the clicked item
                        // becomes checked and the previous one, if any, is redrawn so its icon
                        // clears. Example: with 2 checked, clicking 5 sets checkedPosition to 5,
                        // and items 2 and 5 both get a payload bind. The non-empty payload sends
                        // these binds to the icon-only branch, and position is the value captured
                        // when this row was bound.
                        if (position == checkedPosition) {
                            checkedPosition = -1;
                            notifyItemChanged(position, "mzyw");
                        } else if (-1 == checkedPosition) {
                            checkedPosition = position;
                            notifyItemChanged(position, "mzyw");
                        } else {
                            int prevChecked = checkedPosition;
                            checkedPosition = position;
                            notifyItemChanged(prevChecked, "mzyw");
                            notifyItemChanged(position, "mzyw");
                        }

                    }
                });
                // Runs on every full bind of a choose item.
                Logger.logInfo("当前checkPos的值为--->", String.valueOf(checkedPosition));
                break;

            case 1:
                CouponDateViewHolder holder2 = (CouponDateViewHolder) holder;
                holder2.dateText.setText(formatValue(list.get(position).getRebateNum(), list.get(position).getRebateType()));
                holder2.conditionDateText.setText(list.get(position).getRemark());
                holder2.timeDateText.setText(list.get(position).getStartDate() + "-" + list.get(position).getEndDate());
                break;

            case 2:
                CouponViewHolder holder3 = (CouponViewHolder) holder;
                holder3.title.setText(formatValue(list.get(position).getRebateNum(), list.get(position).getRebateType()));
                holder3.conditionText.setText(list.get(position).getRemark());
                holder3.timeText.setText(list.get(position).getStartDate() + "-" + list.get(position).getEndDate());
                // A non-zero cueDate shows the status icon; it is set to GONE otherwise so
                // recycled rows don't keep it.
                if (list.get(position).getCueDate() != 0) {
                    holder3.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    holder3.statusIcon.setVisibility(View.GONE);
                }
                holder3.useButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Recorded so the caller can refresh this row with notifyPendingItem once
                        // the request is handled.
                        pendingPosition = position;
                        UserAccountDao dao = new UserAccountDao(context);
                        Map<String, String> params = new HashMap<>();
                        // Reads the primary account's username from the local database on each
                        // click.
                        params.put("username", dao.getPrimary().getUsername());
                        params.put("coupon_no", String.valueOf(list.get(position).getCouponNo()));
                        HttpUtils.httpPost(AppConfig.directUseCouponUrl, params, new HandlerResponseCallback(handler));
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 格式化优惠额度：类型为1时显示百分比，否则显示金额
     */
    private String formatValue(int value, int type) {
        // Example: value 15 with type 1 gives "15%", and value 20 with type 0 gives "￥20".
        if (1 == type) {
            return value + "%";
        } else {
            return "￥" + value;
        }
    }

    /**
     * 获取当前优惠券可用参数：使用条件是否匹配
     * @return usable
     */
    private Boolean isUsable(int position) {
        if (2 == coupons.get(position).getUseRule()) {
            // A maxAmount of 0 means there is no upper limit. Example: with limits 100 to 500, an
            // orderAmount of 300 is usable but 600 or 50 is not; with maxAmount 0, an orderAmount
            // of 600 is usable.
            if (orderAmount > coupons.get(position).getMaxAmount() && coupons.get(position).getMaxAmount() != 0) {
                return false;
            } else if (orderAmount < coupons.get(position).getMiniAmount()) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

}
