/*
 * Holds one comment's author details and counters, read from a JSON object whose keys match the
 * field names, except isOfficial, which feeds the official flag. The JSON constructor fills every
 * field through the setters. Missing keys give empty strings from optString and 0 from optInt, so
 * a parsed object holds no null strings. A null object leaves all strings null and all numbers 0.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class CommentInfo {
    private String authorIcon;
    private String nickName;
    private String addTime;
    private String gender;
    private String id;
    private String title;
    /**
     * After JSON parsing this is always 0; any other value can only come from setType.
     */
    private int type;
    private int commentSum;
    private int likeSum;
    private int vipLevel;
    /**
     * Is 0 otherwise, and the JSON constructor can only raise it to 1, never lower it.
     */
    private int official;// 1表示官方

    public CommentInfo(JSONObject object) {
        // A null object is accepted and yields an instance with null strings and zero counters
        // instead of throwing.
        if (object != null) {
            setAuthorIcon(object.optString("authorIcon"));
            setNickName(object.optString("nickName"));
            setAddTime(object.optString("addTime"));
            setGender(object.optString("gender"));
            setVipLevel(object.optInt("vipLevel"));
            setCommentSum(object.optInt("commentSum"));
            setLikeSum(object.optInt("likeSum"));
            setTitle(object.optString("title"));
            setId(object.optString("id"));
            // The payload's own type key, if any, is not read, so every parsed comment starts as
            // type 0.
            setType(0);
            // A JSON null reads back as the text "null", which leaves official at 0; any other
            // non-empty string sets it to 1; a missing key leaves it at 0.
            String isOfficial=object.optString("isOfficial");
            if (isOfficial!=null&&!isOfficial.isEmpty()&&!"null".equals(isOfficial)){
                setOfficial(1);// 1表示官方
            }
        }
    }

    public int getCommentSum() {
        return commentSum;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public int getType() {
        return type;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getId() {
        return id;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getTitle() {
        return title;
    }

    public String getGender() {
        return gender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getOfficial() {
        return official;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setOfficial(int official) {
        this.official = official;
    }
}
