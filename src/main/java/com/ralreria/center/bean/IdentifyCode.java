/*
 * Holds one verification-code response as five strings: code, message, addTime, addDate and
 * result. They are set and read through plain accessors with no parsing or checks.
 */
package com.ralreria.center.bean;

/**
 * 描述：验证码类封装
 */
public class IdentifyCode {
    private String code;
    private String message;
    private String addTime;
    private String addDate;
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Prints the fields in a different order from their declaration and labels message as Message,
     * so this text suits reading rather than parsing.
     */
    @Override
    public String toString() {
        return "IdentifyCode [addTime=" + addTime + ", addDate=" + addDate + ", result=" + result
                + ", Message=" + message + ", code=" + code + "]";
    }
}
