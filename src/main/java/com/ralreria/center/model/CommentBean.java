/*
 * Holds one comment with its author's display data, the reply text and the like counters, parsed
 * from a JSONObject. The constructor does nothing on null. Otherwise it reads each key through its
 * setter, then resets likeStatus and liked to the unliked state whatever the payload holds, and
 * derives official from whether isOfficial carries any text.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class CommentBean {
    private String id;
    private String authorIcon; // 头像
    private String nickName;
    private String addTime;
    private String content;  // 评论内容
    private String reply;   // 回复内容
    private int gender; // 性别
    private int vipLevel;    // VIP等级
    /**
     * Either 0 or 1. The constructor sets 1 only when isOfficial carries text; no key named
     * official is read.
     */
    private int official;   // 官方人员
    /**
     * Neither this nor liked is taken from JSON: a freshly parsed comment always starts at 0 and
     * false, and only the setters change them.
     */
    private int likeStatus;   // 点赞状态
    private int likeSum;
    private boolean liked;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getReply() {
        return reply;
    }

    public int getGender() {
        return gender;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getOfficial() {
        return official;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setAccountId(String accountId) {
    }

    /**
     * A null object leaves the strings null and every int at 0.
     */
    public CommentBean(JSONObject object) {

        if (object != null) {
            String id = object.optString("id");
            setId(id);
            String authorIcon = object.optString("authorIcon"); // 头像
            setAuthorIcon(authorIcon);
            String accountId = object.optString("accountId");
            setAccountId(accountId);
            String nickName = object.optString("nickName");
            setNickName(nickName);
            int gender = object.optInt("gender");
            setGender(gender);
            int vipLevel = object.optInt("vipLevel");  // 评论用户vip等级
            setVipLevel(vipLevel);
            int likeSum = object.optInt("likeSum");
            setLikeSum(likeSum);
            String addTime = object.optString("addTime");
            setAddTime(addTime);
            String content = object.optString("content");
            setContent(content);
            String reply = object.optString("reply");
            setReply(reply);
            setLikeStatus(0);
            setLiked(false);
            // Only the presence of text is tested, not its meaning: "isOfficial":true arrives as
            // "true" and sets official to 1, the same as any other word would.
            String isOfficial = object.optString("isOfficial");
            // The text "null", which optString returns for a JSON null, and the empty string of a
            // missing key keep official at 0; any other value sets it to 1.
            if (isOfficial == null || isOfficial.isEmpty() || "null".equals(isOfficial)) {
            } else {
                setOfficial(1);
            }
        }
    }
}
