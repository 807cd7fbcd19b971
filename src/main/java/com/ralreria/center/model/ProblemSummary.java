/*
 * Holds a help entry's title and detail text, read once from JSON in the constructor. A missing
 * key gives empty text, and a null object throws.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class ProblemSummary extends BaseBean {
    private String proTitle;
    private String proDetail;

    public String getProDetail() {
        return proDetail;
    }

    public String getProTitle() {
        return proTitle;
    }

    public ProblemSummary(JSONObject object) {
        object.optInt("id");
        String proTitle = object.optString("proTitle");
        this.proTitle = proTitle;
        String proDetail = object.optString("proDetail");
        this.proDetail = proDetail;
    }
}
