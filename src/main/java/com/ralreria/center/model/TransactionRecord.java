/*
 * Holds one transaction line with title, time, amount and type from JSON. The amount stays the
 * string that was sent, so no number conversion or rounding happens here. The type is an int and
 * is 0 when missing.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class TransactionRecord extends BaseBean {
    String title;
    String time;
    String money;
    int type;

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public TransactionRecord(JSONObject object) {
        object.optString("id");
        this.title = object.optString("title");
        this.time = object.optString("time");
        this.money = object.optString("money");
        this.type = object.optInt("type");
    }
}
