/*
 * Holds the short form of a post read from JSON: author icon, nickname, add time, gender, VIP
 * level, comment and like counts, title and id. The constructor fills these through setters, sets
 * status to 0 and derives officialFlag from isOfficial. PostPageState later copies its counts and
 * id.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * @description 帖子简介
 * @package com.ralreria.center.bean
 */
public class PostSummary {
    private String authorIcon;
    private String nickName;
    private String addTime;
    /**
     * Kept as the raw text of the gender key, unlike the int gender in Comment and PostDetail; a
     * numeric 1 in the JSON becomes "1".
     */
    private String gender;
    private int vipLevel;
    private int commentSum;
    private int likeSum;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Starts at 0 from the constructor; only setStatus changes it.
     */
    private int status;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getTitle() {
        return title;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public String getNickName() {
        return nickName;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * A null obj leaves strings null and ints 0. With a non-null obj, missing keys give empty
     * strings and 0 counts instead.
     */
    public PostSummary(JSONObject obj) {
        if(obj != null) {
            this.setAuthorIcon(obj.optString("authorIcon"));
            this.setNickName(obj.optString("nickName"));
            this.setAddTime(obj.optString("addTime"));
            this.setGender(obj.optString("gender"));
            this.setVipLevel(obj.optInt("vipLevel"));
            this.setCommentSum(obj.optInt("commentSum"));
            this.setLikeSum(obj.optInt("likeSum"));
            this.setTitle(obj.optString("title"));
            // The id comes from the key named id, whereas PostDetail reads its id from postId.
            this.setId(obj.optString("id"));
            this.setStatus(0);
            // Any non-empty isOfficial text other than "null" sets officialFlag to 1; otherwise it stays 0.
            String ofocial = obj.optString("isOfficial");
            if(ofocial != null && !ofocial.isEmpty() && !"null".equals(ofocial)) {
                this.setOfficialFlag(1);
            }
        }
    }

    public int getOfficialFlag() {
        return officialFlag;
    }

    public void setOfficialFlag(int officialFlag) {
        this.officialFlag = officialFlag;
    }
    /**
     * Stays 0 unless the constructor found an isOfficial value that is neither empty nor "null".
     */
    private int officialFlag;
    public String getGender() {
        return gender;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public int getLikeSum() {
        return likeSum;
    }
}
