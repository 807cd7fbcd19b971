/*
 * Plain record for a verification result. It holds addTime and addDate, the result, a message and
 * the code itself, all as strings that are never parsed.
 */
package com.ralreria.center.model;

/**
 * 验证结果实体
 */
public class IdentifyCode {
    private String addTime;
    private String addDate;
    private String result;
    private String message;
    private String code;// 验证码

    public String getAddDate() {
        return addDate;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Prints every field; the label for message is capitalised as Message.
        return "IdentifyCode [addTime=" + addTime + ", addDate=" + addDate
                + ", result=" + result + ", Message=" + message + ", code=" + code + "]";
    }
}
