/*
 * Represents one message record parsed from server JSON. It also holds a Uri that the JSON never
 * supplies and that is attached afterwards through setUri. The no-argument constructor leaves ints
 * at 0 and strings null, for building a message locally.
 */
package com.ralreria.center.bean;

import android.net.Uri;

import org.json.JSONObject;

/**
 * function: [适配员与用户之间的对话记录]实体类
 *
 */
@SuppressWarnings("serial")
public class MessageBean extends SerializableBean {

    private int id;
    private int role;
    private String msgDetail;
    private String addTime;
    private int msgType;
    private int sendState;

    private Uri uri;

    public MessageBean() {
    }


    /**
     * Assigns fields directly instead of through setters. The send state comes from snake_case
     * "send_state", while the other keys are camelCase. A null jsonObject throws
     * NullPointerException, and missing int keys give 0.
     */
    public MessageBean(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.role = jsonObject.optInt("role");
        this.msgDetail = jsonObject.optString("msgDetail");
        this.addTime = jsonObject.optString("addTime");
        this.msgType = jsonObject.optInt("msgType");
        this.sendState = jsonObject.optInt("send_state");
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
