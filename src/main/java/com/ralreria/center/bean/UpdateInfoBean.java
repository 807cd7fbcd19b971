/*
 * Holds the server's answer to a version check: whether a newer build exists, where to fetch it,
 * its version and its release notes.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function: 最新版本信息
 *
 */
public class UpdateInfoBean {

    private String updateDetails;
    private boolean newFlag;
    private String newAppUrl;
    private String version;

    /**
     * A null jsonObject returns early, leaving newFlag false and the strings null. Keys differ
     * from field names ("isNew" goes to newFlag, "newAppDLoadUrl" to newAppUrl), and a missing
     * "isNew" also reads as false.
     */
    public UpdateInfoBean(JSONObject jsonObject) {
        if (null == jsonObject) return;
        this.setNewFlag(jsonObject.optBoolean("isNew"));
        this.setNewAppUrl(jsonObject.optString("newAppDLoadUrl"));
        this.setVersion(jsonObject.optString("version"));
        this.setUpdateDetails(jsonObject.optString("updateDetails"));
    }

    public String getUpdateDetails() {
        return updateDetails;
    }

    public void setUpdateDetails(String updateDetails) {
        this.updateDetails = updateDetails;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public String getNewAppUrl() {
        return newAppUrl;
    }

    public void setNewAppUrl(String newAppUrl) {
        this.newAppUrl = newAppUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
