/*
 * Carries one advertisement's text, image address, link, type and display window as strings. The
 * one-argument constructor fills it from a server JSON object; the no-argument one leaves it empty
 * for filling through setters. As a SerializableBean subclass, it can travel wherever Java
 * serialisation is used.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function:  广告信息实体类
 *
 *
 */
@SuppressWarnings("serial")
public class AdBean extends SerializableBean {
    //---------广告标题
    private String title;
    //---------广告子标题
    private String childTitle;
    //---------广告图片url
    private String bigPicUrl;
    //---------关联的url
    private String contentUrl;
    //---------广告类型
    private String adType;
    //---------开始显示时间
    private String startDate;
    //---------结束显示时间
    private String endDate;

    /**
     * Reads seven keys whose names match the fields exactly. A missing key yields an empty string
     * rather than null, so fields built here are non-null, unlike those from the no-argument
     * constructor. A null jsonObject throws NullPointerException at the first lookup.
     */
    public AdBean(JSONObject jsonObject) {
        this.setTitle(jsonObject.optString("title"));
        this.setChildTitle(jsonObject.optString("childTitle"));
        this.setBigPicUrl(jsonObject.optString("bigPicUrl"));
        this.setContentUrl(jsonObject.optString("contentUrl"));
        this.setAdType(jsonObject.optString("adType"));
        this.setStartDate(jsonObject.optString("startDate"));
        this.setEndDate(jsonObject.optString("endDate"));
    }

    /**
     * Leaves every field null until a setter runs.
     */
    public AdBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChildTitle() {
        return childTitle;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Debug text only. The label reads "Ad" rather than the class name and spells the link
        // field "ContentUrl", so search log lines by those labels.
        return "Ad{" +
                "title='" + title + '\'' +
                ", childTitle='" + childTitle + '\'' +
                ", bigPicUrl='" + bigPicUrl + '\'' +
                ", ContentUrl='" + contentUrl + '\'' +
                ", adType='" + adType + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
