/*
 * Holds a coupon's full detail, parsed from snake_case JSON keys, including the state and amount
 * limits that CouponSummaryBean lacks. It extends ItemBase and routes the index through its own
 * couponCount field, so getIndex reports the "coupon_count" value from JSON.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function: 优惠券详细信息实体类。
 *
 */
public class CouponBean extends ItemBase {

    private int couponNo;
    private String couponName;
    private String startDate;
    private String endDate;
    private String remark;
    private int cueDate;
    private int rebateType;
    private int rebateNum;
    private int useRule;
    /**
     * miniAmount and maxAmount are stored as given; nothing here checks that the minimum does not
     * exceed the maximum.
     */
    private int miniAmount;
    private int maxAmount;
    private int couponState;
    private int couponCount;

    /**
     * Returns couponCount rather than a separate index. Because both names share one field, any
     * call to setIndex on this object also replaces the coupon count.
     */
    @Override
    public int getIndex() {
        return couponCount;
    }

    @Override
    public void setIndex(int index) {
        this.couponCount = index;
    }

    /**
     * A null jsonObject returns at once, leaving ints at 0 and strings null. Otherwise missing
     * string keys give "" and missing int keys give 0.
     */
    public CouponBean(JSONObject jsonObject) {
        if (null == jsonObject) {
            return;
        }
        this.setCouponNo(jsonObject.optInt("coupon_no"));
        this.setCouponName(jsonObject.optString("coupon_name"));
        this.setStartDate(jsonObject.optString("start_date"));
        this.setEndDate(jsonObject.optString("end_date"));
        this.setRemark(jsonObject.optString("remark"));
        this.setCueDate(jsonObject.optInt("cue_date"));
        this.setRebateType(jsonObject.optInt("rebate_type"));
        this.setRebateNum(jsonObject.optInt("rebate_num"));
        this.setUseRule(jsonObject.optInt("use_rule"));
        this.setCouponState(jsonObject.optInt("coupon_state"));
        this.setMiniAmount(jsonObject.optInt("mini_amount"));
        this.setMaxAmount(jsonObject.optInt("max_amount"));
        // Goes through the overridden setIndex, so "coupon_count" ends up in couponCount. For
        // "coupon_count": 3, getIndex() then returns 3.
        this.setIndex(jsonObject.optInt("coupon_count"));
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(int couponNo) {
        this.couponNo = couponNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getRebateType() {
        return rebateType;
    }

    public void setRebateType(int rebateType) {
        this.rebateType = rebateType;
    }

    public int getCueDate() {
        return cueDate;
    }

    public void setCueDate(int cueDate) {
        this.cueDate = cueDate;
    }

    public int getRebateNum() {
        return rebateNum;
    }

    public void setRebateNum(int rebateNum) {
        this.rebateNum = rebateNum;
    }

    public void setCouponState(int couponState) {
        this.couponState = couponState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getUseRule() {
        return useRule;
    }

    public void setUseRule(int useRule) {
        this.useRule = useRule;
    }

    public int getMiniAmount() {
        return miniAmount;
    }

    public void setMiniAmount(int miniAmount) {
        this.miniAmount = miniAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }
}
