/*
 * Holds one notification read from a JSON object. The constructor fills every field at once, and
 * there are no setters, so the values stay fixed afterwards. The getters expose id, operator icon
 * and nickname, post id, content and addTime.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * @description 消息通知
 */
public class NotifyMessage {
    private String id;
    private int objectType;
    private String operatorIcon;
    private String operatorAccountId;
    private String operatorNickName;
    private String operatorUserName;
    private String postId;
    private int isRead;
    private int isDelete;
    private String content;
    private String addTime;
    private String receiverAccountId;

    /**
     * Requires a non-null jsonObject, as it is read directly. String keys that are missing become
     * empty strings. objectType, isRead and isDelete come from optInt, so a missing or non-numeric
     * value reads as 0; for example {"isRead":"yes"} gives isRead 0.
     */
    public NotifyMessage(JSONObject jsonObject){
        this.id = jsonObject.optString("id");
        this.objectType = jsonObject.optInt("objectType");
        this.operatorIcon = jsonObject.optString("operatorIcon");
        this.operatorAccountId = jsonObject.optString("operatorAccountId");
        this.operatorNickName = jsonObject.optString("operatorNickName");
        this.operatorUserName = jsonObject.optString("operatorUserName");
        this.postId = jsonObject.optString("postId");
        this.isRead = jsonObject.optInt("isRead");
        this.isDelete = jsonObject.optInt("isDelete");
        this.content = jsonObject.optString("content");
        this.addTime = jsonObject.optString("addTime");
        this.receiverAccountId = jsonObject.optString("receiverAccountId");
    }

    public String getId() {
        return id;
    }

    public String getOperatorIcon() {
        return operatorIcon;
    }

    public String getOperatorNickName() {
        return operatorNickName;
    }

    public String getPostId() {
        return postId;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }
}
