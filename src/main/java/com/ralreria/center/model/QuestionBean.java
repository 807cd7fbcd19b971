/*
 * Holds one submitted question: game, role, zone, type, title, detail, add time, images and state,
 * all read from JSON by the constructor and then only readable.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class QuestionBean extends BaseBean {
    private String id;

    private String gameName;
    private String roleName;
    private String zoneName;

    private String proType;
    private String proDetail;
    private String proTitle;

    private String addTime;
    /**
     * A single string, not a list. optString turns a JSON array into its JSON text, so callers
     * must parse it themselves.
     */
    private String imgs;
    /**
     * Read with optInt, so it is 0 when the state key is missing or not numeric.
     */
    private int state;

    /**
     * Prints proType, proDetail, proTitle, imgs and state under the labels queType, queDetail,
     * queTitle, imageUrl and status.
     */
    @Override
    public String toString() {
        return "QuestionBean{" +
                "id='" + id + '\'' +
                ", gameName='" + gameName + '\'' +
                ", roleName='" + roleName + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", queType='" + proType + '\'' +
                ", queDetail='" + proDetail + '\'' +
                ", queTitle='" + proTitle + '\'' +
                ", addTime='" + addTime + '\'' +
                ", imageUrl='" + imgs + '\'' +
                ", status=" + state +
                '}';
    }

    public String getAddTime() {
        return addTime;
    }

    public String getGameName() {
        return gameName;
    }

    public String getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public String getProDetail() {
        return proDetail;
    }

    public String getProType() {
        return proType;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getState() {
        return state;
    }

    public String getZoneName() {
        return zoneName;
    }

    /**
     * Requires a non-null object; every string field falls back to empty text when its key is
     * missing.
     */
    public QuestionBean(JSONObject object) {
        String id = object.optString("id");
        this.id = id;
        String gameName = object.optString("gameName");
        this.gameName = gameName;

        String roleName = object.optString("roleName");
        this.roleName = roleName;
        String zoneName = object.optString("zoneName");
        this.zoneName = zoneName;

        String queType = object.optString("proType");
        this.proType = queType;
        String queDetail = object.optString("proDetail");
        this.proDetail = queDetail;
        String queTitle = object.optString("proTitle");
        this.proTitle = queTitle;

        String addTime = object.optString("addTime");
        this.addTime = addTime;
        String imgs = object.optString("imgs");
        this.imgs = imgs;
        int state = object.optInt("state");
        this.state = state;
    }
}
