/*
 * Parses a coupon's full detail from the same snake-case keys as CouponBean, plus coupon_state,
 * mini_amount and max_amount. It overrides getCount and setCount to keep the count in its own
 * couponCount field. The coupon number, reminder date, use rule and amount limits are stored in
 * private fields declared at the end of the class.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class CouponDetailBean extends Counter {
    private String startDate;
    private String endDate;
    private String remark;
    private int rebateType;
    private int rebateNum;

    /**
     * A null object skips parsing. Otherwise every missing int key becomes 0, so an absent
     * max_amount gives a maxAmount of 0.
     */
    public CouponDetailBean(JSONObject object) {
        if (object != null) {
            setCouponNo(object.optInt("coupon_no"));
            setCouponName(object.optString("coupon_name"));
            setStartDate(object.optString("start_date"));
            setEndDate(object.optString("end_date"));
            setRemark(object.optString("remark"));
            setCueDate(object.optInt("cue_date"));
            setRebateType(object.optInt("rebate_type"));
            setRebateNum(object.optInt("rebate_num"));
            setUseRule(object.optInt("use_rule"));
            setCouponState(object.optInt("coupon_state"));
            setMiniAmount(object.optInt("mini_amount"));
            setMaxAmount(object.optInt("max_amount"));
            setCount(object.optInt("coupon_count"));
        }
    }

    /**
     * Returns this class's couponCount, not any count kept by Counter.
     */
    @Override
    public int getCount() {
        return couponCount;
    }

    /**
     * The constructor calls this, and Java dispatches to the override even there. couponCount has
     * no initializer to overwrite it afterwards, so the value read from coupon_count survives.
     */
    @Override
    public void setCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getCouponNo() {
        return couponNo;
    }

    public int getCueDate() {
        return cueDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public int getMiniAmount() {
        return miniAmount;
    }

    public int getRebateNum() {
        return rebateNum;
    }

    public int getRebateType() {
        return rebateType;
    }

    public String getRemark() {
        return remark;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getUseRule() {
        return useRule;
    }

    public void setCouponName(String couponName) {
    }

    public void setCouponNo(int couponNo) {
        this.couponNo = couponNo;
    }

    public void setCouponState(int couponState) {
    }

    public void setCueDate(int cueDate) {
        this.cueDate = cueDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMiniAmount(int miniAmount) {
        this.miniAmount = miniAmount;
    }

    public void setRebateNum(int rebateNum) {
        this.rebateNum = rebateNum;
    }

    public void setRebateType(int rebateType) {
        this.rebateType = rebateType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUseRule(int useRule) {
        this.useRule = useRule;
    }


    /**
     * Declared after the methods, which Java allows. They have no initializers, so they hold 0
     * before the constructor body runs and keep whatever it sets.
     */
    private int couponNo;
    private int cueDate;
    private int useRule;
    private int miniAmount;  //  最小支付金额
    private int maxAmount;  //  最大支付金额
    private int couponCount;
}
