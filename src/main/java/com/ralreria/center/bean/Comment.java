/*
 * Holds one comment read from a JSON object. The constructor copies each known key through the
 * setters, using optString and optInt so a missing key becomes an empty string or 0. It then fixes
 * type at 0 and flagged at false, and derives officialFlag from isOfficial. Callers read the
 * values through the getters and may change type, flagged or officialFlag afterwards.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * @description 评论实体类
 * @package com.ralreria.center.bean
 */
public class Comment {

    private String id;
    private String authorIcon;
    private String nickName;
    private int gender;
    private int vipLevel;
    private int likeSum;
    private String addTime;
    private String content;
    private String reply;
    /**
     * Always 0 after construction, whatever the JSON holds; only setType changes it.
     */
    private int type;


    private String accountId;


    /**
     * False after construction; only setFlagged changes it.
     */
    private boolean flagged;




    public int getOfficialFlag() {
        return officialFlag;
    }

    public void setOfficialFlag(int officialFlag) {
        this.officialFlag = officialFlag;
    }

    /**
     * Either 0 or 1 after construction; it keeps the int default 0 when obj is null or isOfficial
     * is empty or "null".
     */
    private int officialFlag;

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    /**
     * A null obj skips all reading, leaving strings null and ints 0, whereas a present obj with
     * missing keys yields empty strings and 0. Example: {"likeSum":"x"} gives likeSum 0, since
     * optInt falls back to 0 on a value that is not a number.
     */
    public Comment(JSONObject obj) {
        if (obj != null) {
            this.setId(obj.optString("id"));
            this.setAuthorIcon(obj.optString("authorIcon"));
            this.setAccountId(obj.optString("accountId"));
            this.setNickName(obj.optString("nickName"));
            this.setGender(obj.optInt("gender"));
            this.setVipLevel(obj.optInt("vipLevel"));
            this.setLikeSum(obj.optInt("likeSum"));
            this.setAddTime(obj.optString("addTime"));
            this.setContent(obj.optString("content"));
            this.setReply(obj.optString("reply"));
            // Set unconditionally, so any type value in the JSON is ignored.
            this.setType(0);
            this.setFlagged(false);
            // Same rule as the post classes: any non-empty isOfficial text other than "null" sets
            // officialFlag to 1, else it stays 0.
            String ofocial = obj.optString("isOfficial");
            if(ofocial != null && !ofocial.isEmpty() && !"null".equals(ofocial)) {
                this.setOfficialFlag(1);
            }
        }
    }

    public int getGender() {
        return gender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getLikeSum() {
        return likeSum;
    }
}
