/*
 * Parses the startup response into update info from checkRet, the hasAd flag, and the ad from ad.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class InitResult extends BaseBean {
    private UpdateInfo checkRet;
    private boolean hasAd;
    private AdBean ad;

    /**
     * object must not be null. Missing checkRet or ad keys pass null into the UpdateInfo and
     * AdBean constructors, but both fields still receive new objects; a missing hasAd reads as
     * false.
     */
    public InitResult(JSONObject object) {
        setCheckRet(new UpdateInfo(object.optJSONObject("checkRet")));
        setHasAd(object.optBoolean("hasAd"));
        setAd(new AdBean(object.optJSONObject("ad")));
    }

    public AdBean getAd() {
        return ad;
    }

    public UpdateInfo getCheckRet() {
        return checkRet;
    }

    public boolean isHasAd() {
        return hasAd;
    }

    public void setAd(AdBean ad) {
        this.ad = ad;
    }

    public void setCheckRet(UpdateInfo checkRet) {
        this.checkRet = checkRet;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    @Override
    public String toString() {
        // Calls toString on checkRet and ad directly, so it needs both to be non-null, as the
        // constructor leaves them unless a setter replaces them.
        return "InitResult{" +
                "checkRet=" + checkRet.toString() +
                ", hasAd=" + hasAd +
                ", ad=" + ad.toString() +
                '}';
    }
}
