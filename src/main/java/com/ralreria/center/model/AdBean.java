/*
 * Holds one advertisement entry: title, subtitle, large image address, content link, type, and
 * start and end dates, all kept as plain strings. It is filled either through the setters after
 * the empty constructor or in one step from a JSONObject, whose constructor routes each key
 * through the matching setter.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

// 广告
public class AdBean extends BaseBean {
    private String title;  // 标题
    private String childTitle;   // 副标题
    private String bigPicUrl;  // 广告大图
    private String contentUrl;   // 内容链接
    private String adType;   // 广告类型
    private String startDate;    // 开始日期
    private String endDate;   // 结束日期

    public String getAdType() {
        return adType;
    }

    public String getBigPicUrl() {
        return bigPicUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setChildTitle(String childTitle) {
        this.childTitle = childTitle;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The output is labelled "Ad" and names the content link ContentUrl with a capital C, so log
     * searches must use those spellings.
     */
    @Override
    public String toString() {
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

    /**
     * Leaves every field null until the setters run.
     */
    public AdBean() {
    }

    /**
     * Each key is read with optString, so a missing key becomes an empty string rather than null,
     * and the dates stay unparsed text. A null object throws NullPointerException at the first
     * lookup.
     */
    public AdBean(JSONObject object) {
        setTitle(object.optString("title"));
        setChildTitle(object.optString("childTitle"));
        setBigPicUrl(object.optString("bigPicUrl"));
        setContentUrl(object.optString("contentUrl"));
        setAdType(object.optString("adType"));
        setStartDate(object.optString("startDate"));
        setEndDate(object.optString("endDate"));
    }
}
