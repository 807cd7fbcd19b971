/*
 * Parses a coupon from snake-case JSON keys. Dates, remark, rebate type and rebate number are kept
 * in this class's own fields, while coupon_count is passed to setCount, which this class inherits
 * from Counter rather than defines. A null object leaves every field at its default.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class CouponBean extends Counter {
    private String startDate;
    private String endDate;
    private String remark;
    private int rebateType;
    private int rebateNum;

    /**
     * Int keys are read with optInt and fall back to 0 when missing. Dates stay as the strings
     * sent, without parsing.
     */
    public CouponBean(JSONObject object) {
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
            // setCount is not declared here, so the count is handled by the Counter superclass.
            setCount(object.optInt("coupon_count"));
        }
    }

    public String getEndDate() {
        return endDate;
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

    public void setCouponName(String couponName) {
    }

    public void setCouponNo(int couponNo) {

    }

    public void setCueDate(int cueDate) {

    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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
    }
}
