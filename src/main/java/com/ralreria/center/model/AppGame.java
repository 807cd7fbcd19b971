/*
 * Describes one app or game listing, built either empty or from a JSONObject whose keys are copied
 * one by one through setters. The JSON constructor fills the listing fields and forces statusTag
 * to "normal". appLength, finished and appIcon are never read from JSON and change only through
 * their setters. The decoded icon bitmap sits beside its URL but is kept out of Java
 * serialization.
 */
package com.ralreria.center.model;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class AppGame extends BaseBean {
    private int appId;
    private String appName;
    private String appIconUrl;
    private String appContUrl;
    private String appShotsUrl;
    private String appPackName;
    private String appTypeStr;
    private String appIntro;
    private String appDownlUrl;
    private String appVersion;
    private String appSize;
    private String appScore;
    private String devCompany;
    /**
     * Starts at 1 only for an object made by the empty constructor. The JSON constructor
     * overwrites it, and optInt yields 0 when downLoadNum is missing, so a parsed entry without
     * that key holds 0, not 1.
     */
    private Integer downloadNum = 1; // 下载数目
    private String updateTime;
    /**
     * Neither this nor finished comes from the payload; both stay 0 until setAppLength or
     * setFinished is called.
     */
    private long appLength;
    private long finished;
    /**
     * Marked transient, so Java serialization skips this Bitmap and a deserialized copy holds null
     * here until setAppIcon is called again.
     */
    private transient Bitmap appIcon;
    private int mzAppId;
    private String statusTag;
    private long recentLogin;

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public void setAppLength(long appLength) {
        this.appLength = appLength;
    }

    public void setDevCompany(String devCompany) {
        this.devCompany = devCompany;
    }

    public void setDownloadNum(Integer downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

    public void setMzAppId(int mzAppId) {
        this.mzAppId = mzAppId;
    }

    public void setStatusTag(String statusTag) {
        this.statusTag = statusTag;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAppContUrl() {
        return appContUrl;
    }

    public String getAppDownlUrl() {
        return appDownlUrl;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackName() {
        return appPackName;
    }

    public String getAppShotsUrl() {
        return appShotsUrl;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppTypeStr() {
        return appTypeStr;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public long getAppLength() {
        return appLength;
    }

    public long getFinished() {
        return finished;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public int getMzAppId() {
        return mzAppId;
    }

    public String getStatusTag() {
        return statusTag;
    }

    public void setAppContUrl(String appContUrl) {
        this.appContUrl = appContUrl;
    }

    public void setAppDownlUrl(String appDownlUrl) {
        this.appDownlUrl = appDownlUrl;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setAppShotsUrl(String appShotsUrl) {
        this.appShotsUrl = appShotsUrl;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppTypeStr(String appTypeStr) {
        this.appTypeStr = appTypeStr;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Prints every field except the bitmap and mzAppId. Labels such as appintro, downLoadNum and
     * applength differ in case from the field names.
     */
    @Override
    public String toString() {
        return "AppGame{" +
                "appId=" + appId +
                ", appName='" + appName + '\'' +
                ", appIconUrl='" + appIconUrl + '\'' +
                ", appContUrl='" + appContUrl + '\'' +
                ", appShotsUrl='" + appShotsUrl + '\'' +
                ", appPackName='" + appPackName + '\'' +
                ", appTypeStr='" + appTypeStr + '\'' +
                ", appintro='" + appIntro + '\'' +
                ", appDownlUrl='" + appDownlUrl + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", appSize='" + appSize + '\'' +
                ", appScore='" + appScore + '\'' +
                ", devCompany='" + devCompany + '\'' +
                ", downLoadNum=" + downloadNum +
                ", updateTime='" + updateTime + '\'' +
                ", applength=" + appLength +
                ", finished=" + finished +
                ", statusTag='" + statusTag + '\'' +
                ", recentLogin='" + recentLogin + '\'' +
                '}';
    }

    /**
     * Requires a non-null object. Numbers come from optInt, which gives 0 for a missing or
     * non-numeric value, and strings come from optString, which gives empty text for a missing
     * key.
     */
    public AppGame(JSONObject object) {
        int appId = object.optInt("appId");
        setAppId(appId);
        int mzAppId = object.optInt("mzAppId");
        setMzAppId(mzAppId);
        String appName = object.optString("appName");
        setAppName(appName);
        String appIconUrl = object.optString("appIconUrl");
        setAppIconUrl(appIconUrl);
        String appContUrl = object.optString("appContUrl");
        setAppContUrl(appContUrl);
        String appShotsUrl = object.optString("appShotsUrl");
        setAppShotsUrl(appShotsUrl);
        String appPackName = object.optString("appPackName");
        setAppPackName(appPackName);
        String appTypeStr = object.optString("appTypeStr");
        setAppTypeStr(appTypeStr);
        // The key is read in lower case as appintro while the field is appIntro, so a payload
        // sending appIntro leaves the field empty.
        String appintro = object.optString("appintro");
        setAppIntro(appintro);
        String appDownlUrl = object.optString("appDownlUrl");
        setAppDownlUrl(appDownlUrl);
        String appVersion = object.optString("appVersion");
        setAppVersion(appVersion);
        String appSize = object.optString("appSize");
        setAppSize(appSize);
        String appScore = object.optString("appScore");
        setAppScore(appScore);
        String devCompany = object.optString("devCompany");
        setDevCompany(devCompany);
        // The key is spelled downLoadNum with a capital L; any other spelling falls back to 0.
        int downLoadNum = object.optInt("downLoadNum");
        setDownloadNum(downLoadNum);
        String updateTime = object.optString("updateTime");
        setUpdateTime(updateTime);
        // Every parsed entry starts as "normal" whatever the payload holds, because no key is read
        // for it.
        setStatusTag("normal");
    }

    /**
     * Leaves downloadNum at 1 and every other field at its default until the setters run.
     */
    public AppGame() {
    }
}
