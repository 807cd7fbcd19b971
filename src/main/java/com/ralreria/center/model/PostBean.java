/*
 * Holds one forum post with its author details, counters and an optional image list, parsed from a
 * JSONObject. The constructor does nothing on null. Otherwise it copies keys through setters,
 * resets likeStatus to 0, derives official from isOfficial, and sets imgs and hasImages together.
 */
package com.ralreria.center.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostBean {
    private String authorIcon;
    private String title;   // 标题
    private int official;  // 官方帖子
    private String addTime;
    private int likeStatus;  //  点赞状态
    private String username;
    private int likeSum;
    /**
     * Stays null unless the payload holds a non-empty imgs array, so check hasImages before use.
     */
    private ArrayList<String> imgs;  // 帖子照片

    private String accountId;
    private String nickName;
    private String postId;
    private int vipLevel;  // VIP等级

    private int gender;
    private String signature;  //  个性签名
    private int commentSum;
    /**
     * Only the constructor keeps this in step with imgs. setImgs and setHasImages are separate, so
     * code that replaces the list must call both.
     */
    private boolean hasImages;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this bean.
     */
    public ArrayList<String> getImgs() {
        return imgs;
    }

    public int getOfficial() {
        return official;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPostId() {
        return postId;
    }

    public int getGender() {
        return gender;
    }

    public String getSignature() {
        return signature;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean hasImages() {
        return hasImages;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHasImages(boolean hasImages) {
        this.hasImages = hasImages;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public PostBean(JSONObject object) {

        if (object != null) {
            String authorIcon = object.optString("authorIcon");
            setAuthorIcon(authorIcon);
            String title = object.optString("title");
            setTitle(title);
            String nickName = object.optString("nickName");
            setNickName(nickName);
            String accountId = object.optString("accountId");
            setAccountId(accountId);
            int vipLevel = object.optInt("vipLevel");
            setVipLevel(vipLevel);
            String addTime = object.optString("addTime");
            setAddTime(addTime);
            int commentSum = object.optInt("commentSum");
            setCommentSum(commentSum);
            int likeSum = object.optInt("likeSum");
            setLikeSum(likeSum);
            String postId = object.optString("postId");
            setPostId(postId);
            int gender = object.optInt("gender");
            setGender(gender);
            String signature = object.optString("signature");
            setSignature(signature);

            // Always 0 after parsing; no key is read for it.
            setLikeStatus(0);
            String username = object.optString("username");
            setUsername(username);
            // optJSONArray returns null when imgs is missing or is not an array, for instance a
            // single string.
            JSONArray jsonArray = object.optJSONArray("imgs");
            String isOfficial = object.optString("isOfficial");
            // A JSON null reaches optString as the text "null"; that text and the empty string of a
            // missing key leave official at 0, and any other value sets it to 1.
            if (isOfficial == null || isOfficial.isEmpty() || "null".equals(isOfficial)) {
            } else {
                setOfficial(1);
            }
            // Worked example: "imgs":["a.jpg","b.jpg"] gives a list of two and hasImages true,
            // while "imgs":[] leaves imgs null and hasImages false.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<String> list = new ArrayList<>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // optString turns each element into text, so a JSON null element becomes
                    // "null" and is still added.
                    String url = jsonArray.optString(i);
                    list.add(url);
                }
                setImgs(list);
                setHasImages(true);
            } else {
                setHasImages(false);
            }
        }
    }
}
