/*
 * Holds one chat line: the role, message type, text, add time and send state read from JSON, plus
 * an Android Uri that is set only through setUri and never from the payload.
 */
package com.ralreria.center.model;

import android.net.Uri;

import org.json.JSONObject;

public class ChatMessage extends BaseBean {
    private String addTime;
    private int role;
    private int msgType;
    private String msgDetail;
    private int sendState;
    private Uri uri;

    /**
     * Requires a non-null object. When a key is missing, the int fields fall back to 0 and the
     * strings to empty text.
     */
    public ChatMessage(JSONObject object) {
        object.optInt("id");
        int role = object.optInt("role");
        this.role = role;
        String msgDetail = object.optString("msgDetail");
        this.msgDetail = msgDetail;
        String addTime = object.optString("addTime");
        this.addTime = addTime;
        int msgType = object.optInt("msgType");
        this.msgType = msgType;
        // This key is in snake case, send_state, unlike the camel-case keys read above it.
        int sendState = object.optInt("send_state");
        this.sendState = sendState;
    }

    public ChatMessage() {
    }

    public String getAddTime() {
        return addTime;
    }

    public Uri getUri() {
        return uri;
    }

    public String getMsgDetail() {
        return msgDetail;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getRole() {
        return role;
    }

    public int getSendState() {
        return sendState;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setMsgDetail(String msgDetail) {
        this.msgDetail = msgDetail;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

}
