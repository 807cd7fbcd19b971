/*
 * Holds a question's id, title and detail from JSON. The id is read with optInt here, so a missing
 * or non-numeric "id" becomes 0, while QuestionBean keeps the same key as a string.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function: 问题简述实体类
 *
 */
@SuppressWarnings("serial")
public class QuestionSimpleBean extends SerializableBean {

    //---------问题的标题
    private String proTitle;
    //---------问题的描述
    private String proDetail;
    //---------问题ID
    private int proId;

    public QuestionSimpleBean(JSONObject jsonObject) {
        this.proId = jsonObject.optInt("id");
        this.proTitle = jsonObject.optString("proTitle");
        this.proDetail = jsonObject.optString("proDetail");
    }

    public String getProTitle() {
        return proTitle;
    }

    public String getProDetail() {
        return proDetail;
    }
}
