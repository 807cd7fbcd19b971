/*
 * Builds a message entry from a JSON object in the constructor. It keeps the id, operator icon and
 * nickname, post id, read flag, content, time and video id. Instances are read-only afterwards.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

/**
 * 我的消息实体
 */

public class MessageInfo {

    private String id;
    private String operatorIcon;
    private int isRead;
    private String operatorNickName;
    private String postId;
    private String content;
    private String addTime;
    private int videoId;

    /**
     * object must not be null. Missing string keys give empty strings, and missing numeric keys
     * give 0, so isRead and videoId read as 0 when absent.
     */
    public MessageInfo(JSONObject object) {
        id = object.optString("id");
        object.optInt("objectType");
        operatorIcon = object.optString("operatorIcon");
        object.optString("operatorAccountId");
        operatorNickName = object.optString("operatorNickName");
        object.optString("operatorUserName");
        postId = object.optString("postId");
        isRead = object.optInt("isRead");
        object.optInt("isDelete");
        content = object.optString("content");
        addTime = object.optString("addTime");
        object.optString("receiverAccountId");
        videoId = object.optInt("videoId");
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }

    public String getId() {

        return id;
    }

    /**
     * Returns the raw isRead integer from the payload; the class attaches no meaning to particular
     * values.
     */
    public int getRead() {
        return isRead;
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

    public int getVideoId() {
        return videoId;
    }
}
