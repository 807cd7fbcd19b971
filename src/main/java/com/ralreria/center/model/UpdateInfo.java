/*
 * Holds the result of an update check: whether a new version exists, where to download it and the
 * update notes.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class UpdateInfo {
    private boolean isNew;
    private String downloadUrl;
    private String updateDetails;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateDetails() {
        return updateDetails;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUpdateDetails(String updateDetails) {
        this.updateDetails = updateDetails;
    }

    public void setVersion(String version) {
    }

    /**
     * A null object leaves isNew false and both strings null. The download URL is read from the
     * key newAppDLoadUrl, and isNew is false when its key is missing.
     */
    public UpdateInfo(JSONObject object) {
        if (object != null) {
            setNew(object.optBoolean("isNew"));
            setDownloadUrl(object.optString("newAppDLoadUrl"));
            setVersion(object.optString("version"));
            setUpdateDetails(object.optString("updateDetails"));
        }
    }
}
