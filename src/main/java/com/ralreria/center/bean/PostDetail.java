/*
 * Turns one post's JSON into a detail object. The constructor copies the author, title, counts,
 * signature, username and post id through the setters, sets status to 0 and derives officialFlag
 * from isOfficial. It then copies the imgs array into images and sets hasImages to match. A null
 * obj leaves every field at its Java default. Readers should test hasImages before using images,
 * since images is assigned only when imgs has at least one entry.
 */
package com.ralreria.center.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：帖子详细信息
 */
public class PostDetail {

    /**
     * 发帖者头像
     */
    private String authorIcon;
    /**
     * 帖子内插入图片url
     */
    private ArrayList<String> images;
    /**
     * 作者昵称
     */
    private String nickName;
    /**
     * 时间
     */
    private String addTime;
    /**
     * 性别
     */
    private int gender;
    /**
     * 状态
     */
    private int status;
    /**
     * 点赞总数
     */
    private int likeSum;
    /**
     * 评论总数
     */
    private int commentSum;
    /**
     * 标题
     */
    private String title;
    /**
     * VIP的level
     */
    private int vipLevel;

    /**
     * accountId
     */
    private String accountId;


    public int getOfficialFlag() {
        return officialFlag;
    }

    public void setOfficialFlag(int officialFlag) {
        this.officialFlag = officialFlag;
    }

    /**
     * Either 0 or 1 after construction; it stays 0 when obj is null or isOfficial is empty or
     * "null".
     */
    private int officialFlag;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    private String signature;


    public boolean isHasImages() {
        return hasImages;
    }

    public void setHasImages(boolean hasImages) {
        this.hasImages = hasImages;
    }

    /**
     * True exactly when the constructor stored a non-empty images list. After that, setImages and
     * setHasImages change the two values independently.
     */
    private boolean hasImages;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String username;

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * With a null obj, strings stay null, ints 0 and hasImages false. With a non-null obj, missing
     * keys give empty strings and 0 counts instead.
     */
    public PostDetail(JSONObject obj) {
        if(obj != null) {
            setAuthorIcon(obj.optString("authorIcon"));
            setTitle(obj.optString("title"));
            setNickName(obj.optString("nickName"));
            setAccountId(obj.optString("accountId"));
            setVipLevel(obj.optInt("vipLevel"));
            setAddTime(obj.optString("addTime"));
            setCommentSum(obj.optInt("commentSum"));
            setLikeSum(obj.optInt("likeSum"));
            setPostId(obj.optString("postId"));
            // gender is read as an int here, whereas PostSummary keeps gender as text.
            setGender(obj.optInt("gender"));
            setSignature(obj.optString("signature"));
            // Status is not taken from the JSON; it always starts at 0.
            setStatus(0);
            setUsername(obj.optString("username"));
            // optJSONArray gives null when imgs is missing or not an array, and that case falls to
            // the else branch below.
            JSONArray array = obj.optJSONArray("imgs");
            // Any non-empty isOfficial text other than the literal "null" sets officialFlag to 1;
            // otherwise it keeps its default of 0.
            String ofocial = obj.optString("isOfficial");
            if(ofocial != null && !ofocial.isEmpty() && !"null".equals(ofocial)) {
                this.setOfficialFlag(1);
            }
            // Example: imgs ["a.jpg","b.jpg"] gives an images list of two strings and hasImages
            // true. An empty array or a missing key gives hasImages false and leaves images null.
            if (array != null && array.length() > 0) {
                ArrayList<String> images = new ArrayList<>();
                int i = 0, len = array.length();
                for (; i < len; i++) {
                    // Every entry is kept, non-string ones as their text form, so the list length
                    // always equals the array length.
                    String str = array.optString(i);
                    images.add(str);
                }
                this.setImages(images);
                this.setHasImages(true);
            } else {
                this.setHasImages(false);
            }
        }
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLikeSum() {
        return likeSum;
    }

    public void setLikeSum(int likeSum) {
        this.likeSum = likeSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

}
