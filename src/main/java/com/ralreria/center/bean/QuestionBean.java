/*
 * Models one submitted question record parsed from server JSON. Every field is assigned once in
 * the constructor and there are no setters, so an instance always reflects the JSON it was built
 * from.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function: 问题记录实体类
 *
 *
 */
@SuppressWarnings("serial")
public class QuestionBean extends SerializableBean {

    //---------问题ID
    private String questionId;
    //---------游戏名称
    private String gameName;
    //---------游戏角色
    private String roleName;
    //---------游戏区服
    private String zoneName;
    //---------问题种类
    private String proType;
    //---------问题的描述
    private String proDetail;
    //---------问题的标题
    private String proTitle;
    //---------提问的时间
    private String addTime;
    //---------图像
    private String imgs;
    //---------状态
    private int state;

    /**
     * Reads "id" with optString, so a numeric id such as 42 becomes the text "42";
     * QuestionSimpleBean reads the same key as an int. Missing string keys give "", a missing
     * "state" gives 0, and a null jsonObject throws NullPointerException.
     */
    public QuestionBean(JSONObject jsonObject) {
        this.questionId = jsonObject.optString("id");
        this.gameName = jsonObject.optString("gameName");
        this.roleName = jsonObject.optString("roleName");
        this.zoneName = jsonObject.optString("zoneName");
        this.proType = jsonObject.optString("proType");
        this.proDetail = jsonObject.optString("proDetail");
        this.proTitle = jsonObject.optString("proTitle");
        this.addTime = jsonObject.optString("addTime");
        // Keeps the raw string from "imgs" as one value, without splitting it.
        this.imgs = jsonObject.optString("imgs");
        this.state = jsonObject.optInt("state");
    }

    @Override
    public String toString() {
        // Labels differ from field names (queType, queDetail, queTitle, imageUrl, status), so
        // match log lines by label, not by field.
        return "QuestionBean{" +
                "id='" + questionId + '\'' +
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

    public String getQuestionId() {
        return questionId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getProType() {
        return proType;
    }

    public String getProDetail() {
        return proDetail;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getImgs() {
        return imgs;
    }

    public int getState() {
        return state;
    }
}
