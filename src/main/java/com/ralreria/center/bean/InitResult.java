/*
 * Builds the startup check result from one JSON object. The checkRet sub-object becomes an
 * UpdateInfoBean, hasAd a boolean, and the ad sub-object an AdBean.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * desc: 初始化检查信息
 */
public class InitResult extends SerializableBean {
    private UpdateInfoBean checkRet;
    private boolean hasAd;
    private AdBean ad;

    /**
     * Requires a non-null jsonObject, as it is read directly. checkRet and ad are always
     * constructed, even when optJSONObject passes null for a missing key. hasAd falls back to
     * false.
     */
    public InitResult(JSONObject jsonObject)
    {
        this.setCheckRet(new UpdateInfoBean(jsonObject.optJSONObject("checkRet")));
        this.setHasAd(jsonObject.optBoolean("hasAd"));
        this.setAd(new AdBean(jsonObject.optJSONObject("ad")));
    }

    public UpdateInfoBean getCheckRet() {
        return checkRet;
    }

    public void setCheckRet(UpdateInfoBean checkRet) {
        this.checkRet = checkRet;
    }

    public AdBean getAd() {
        return ad;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    public boolean isHasAd() {
        return hasAd;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    @Override
    public String toString() {
        return "InitResult{" +
                "checkRet=" + checkRet.toString() +
                ", hasAd=" + hasAd +
                ", ad=" + ad.toString() +
                '}';
    }
}
