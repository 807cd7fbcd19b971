/*
 * Holds the short form of a coupon, parsed from the same snake_case keys as CouponBean but without
 * state and amount limits. Unlike CouponBean, it does not override getIndex or setIndex, so the
 * coupon count goes to ItemBase's own implementation.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function: 优惠券概要信息实体类。
 *
 */
public class CouponSummaryBean extends ItemBase {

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
     * A null jsonObject returns before any assignment, leaving ints at 0 and strings null. A
     * non-null one gives "" or 0 for each missing key.
     */
    public CouponSummaryBean(JSONObject jsonObject) {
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
        // Uses the same key as CouponBean's count, but setIndex here is the inherited method, so
        // no field of this class holds the value.
        this.setIndex(jsonObject.optInt("coupon_count"));
    }

    public void setCouponNo(int couponNo) {
        this.couponNo = couponNo;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCueDate(int cueDate) {
        this.cueDate = cueDate;
    }

    public void setRebateType(int rebateType) {
        this.rebateType = rebateType;
    }

    public void setRebateNum(int rebateNum) {
        this.rebateNum = rebateNum;
    }

    public void setUseRule(int useRule) {
        this.useRule = useRule;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getRemark() {
        return remark;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Returns the raw int from "rebate_type"; nothing here maps it to a meaning.
     */
    public int getRebateType() {
        return rebateType;
    }

    public int getRebateNum() {
        return rebateNum;
    }

}
