/*
 * Models a game entry in two parts: catalogue data parsed from a server JSON object, and fields
 * the JSON never fills (icon bitmap, appLength, finished, statusTag) that hold client-side state.
 * The JSON constructor seeds statusTag with "normal", while the no-argument constructor leaves it
 * null, so code reading statusTag depends on which constructor built the object. Each field is set
 * on its own through a setter, and none of the setters validates its input.
 */
package com.ralreria.center.bean;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * function: 游戏 实体类。
 *
 */
@SuppressWarnings("serial")
public class AppGameBean extends SerializableBean {

    private int appId;
    private int mzAppId;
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
     * Starts at 1 only for objects from the no-argument constructor. The JSON constructor
     * overwrites it with optInt, which gives 0 when "downLoadNum" is absent.
     */
    private Integer downloadNum = 1;
    private String updateTime;


    /**
     * Decoded image kept alongside appIconUrl. It is not parsed from JSON and stays null until
     * setIcon is called.
     */
    private Bitmap icon;
    /**
     * appLength and finished are not read from JSON; both start at 0 and change only through their
     * setters.
     */
    private long appLength;
    private long finished;
    private String statusTag;
    private long recentLogin;//最近登录

    public AppGameBean() {
    }

    /**
     * Reads sixteen keys, mostly matching field names, with two exceptions: the intro comes from
     * lowercase "appintro" and the download count from "downLoadNum" with a capital L. Renaming
     * either side silently yields "" or 0. Integer keys fall back to 0 when missing or not
     * numeric, and a null jsonObject throws NullPointerException.
     */
    public AppGameBean(JSONObject jsonObject) {
        this.setAppId(jsonObject.optInt("appId"));
        this.setMzAppId(jsonObject.optInt("mzAppId"));
        this.setAppName(jsonObject.optString("appName"));
        this.setAppIconUrl(jsonObject.optString("appIconUrl"));
        this.setAppContUrl(jsonObject.optString("appContUrl"));
        this.setAppShotsUrl(jsonObject.optString("appShotsUrl"));
        this.setAppPackName(jsonObject.optString("appPackName"));
        this.setAppTypeStr(jsonObject.optString("appTypeStr"));
        this.setAppIntro(jsonObject.optString("appintro"));
        this.setAppDownlUrl(jsonObject.optString("appDownlUrl"));
        this.setAppVersion(jsonObject.optString("appVersion"));
        this.setAppSize(jsonObject.optString("appSize"));
        this.setAppScore(jsonObject.optString("appScore"));
        this.setDevCompany(jsonObject.optString("devCompany"));
        this.setDownloadNum(jsonObject.optInt("downLoadNum"));
        this.setUpdateTime(jsonObject.optString("updateTime"));
        // Marks a freshly parsed game with the status "normal". This is the only place in the
        // class that gives statusTag a fixed non-null value.
        this.setStatusTag("normal");
    }

    /**
     * 获取游戏ID
     */
    public int getAppId() {
        return appId;
    }

    /**
     * 设置游戏ID
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }
    /**
     * 获取平台游戏ID
     */
    public int getMzAppId() {
        return mzAppId;
    }

    /**
     * 设置平台游戏ID
     */
    public void setMzAppId(int mzAppId) {
        this.mzAppId = mzAppId;
    }
    /**
     * 获取游戏名称
     */
    public String getAppName() {
        return appName;
    }

    /**
     * 设置游戏名称
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * 获取游戏Icon图标
     */
    public String getAppIconUrl() {
        return appIconUrl;
    }

    /**
     * 设置游戏Icon图标
     */
    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getAppContUrl() {
        return appContUrl;
    }

    public void setAppContUrl(String appContUrl) {
        this.appContUrl = appContUrl;
    }

    public String getAppShotsUrl() {
        return appShotsUrl;
    }

    public void setAppShotsUrl(String appShotsUrl) {
        this.appShotsUrl = appShotsUrl;
    }

    public String getAppPackName() {
        return appPackName;
    }

    public void setAppPackName(String appPackName) {
        this.appPackName = appPackName;
    }

    public String getAppTypeStr() {
        return appTypeStr;
    }

    public void setAppTypeStr(String appTypeStr) {
        this.appTypeStr = appTypeStr;
    }

    public String getAppIntro() {
        return appIntro;
    }

    public void setAppIntro(String appIntro) {
        this.appIntro = appIntro;
    }

    public String getAppDownlUrl() {
        return appDownlUrl;
    }

    public void setAppDownlUrl(String appDownlUrl) {
        this.appDownlUrl = appDownlUrl;
    }

    /**
     * 设置游戏版本
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppSize() {
        return appSize;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setDevCompany(String devCompany) {
        this.devCompany = devCompany;
    }

    /**
     * Takes a boxed Integer, so null is accepted and toString then prints it as null.
     */
    public void setDownloadNum(Integer downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getAppLength() {
        return appLength;
    }

    public void setAppLength(long appLength) {
        this.appLength = appLength;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public String getStatusTag() {
        return statusTag;
    }

    /**
     * Stores any string as given; the class itself supplies only "normal".
     */
    public void setStatusTag(String statusTag) {
        this.statusTag = statusTag;
    }

    @Override
    public String toString() {
        // Prints most fields but not mzAppId or the icon bitmap. recentLogin appears in quotes
        // although it is a number.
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
}
