/*
 * Holds one inbox message: id, title, subtitle, content link, add time and icon URL. All are read
 * from JSON in the constructor and can only be read afterwards.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class MessageBean {
    private String id;
    private String title;   // 标题
    private String subTitle; // 副标题
    private String contentUrl;   // 内容链接
    private String addTime;
    private String iconUrl;  // 图标地址

    public String getAddTime() {
        return addTime;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Requires a non-null object. Each kept field comes from optString, so a missing key gives
     * empty text rather than null.
     */
    public MessageBean(JSONObject object) {
        String id = object.optString("id");
        this.id = id;
        String title = object.optString("title");
        this.title = title;

        String subTitle = object.optString("subTitle");
        this.subTitle = subTitle;

        String contentUrl = object.optString("contentUrl");
        this.contentUrl = contentUrl;

        object.optString("addDate");

        String addTime = object.optString("addTime");
        this.addTime = addTime;

        object.optInt("isRead");

        object.optString("msgType");

        String iconUrl = object.optString("iconUrl");
        this.iconUrl = iconUrl;
    }
}
