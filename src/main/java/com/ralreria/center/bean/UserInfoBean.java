/*
 * Holds a user's profile, account balances, level progress, delivery details and sign-in state as
 * returned in server JSON. The JSON constructor fills most fields, often from keys named
 * differently from the fields; indexNum and loginDate are not read from JSON and change only
 * through setters. The no-argument constructor leaves strings null and numbers 0, while the JSON
 * constructor gives "" for missing string keys, so an empty string versus null tells a parsed bean
 * from a blank one. Gender is stored as a primitive but exposed as Integer.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function: 用户信息实体类
 *
 */
@SuppressWarnings("serial")
public class UserInfoBean extends SerializableBean {
    //---------用户头像url
    private String userIcon;
    //---------用户ID
    private String userId;
    //---------用户名
    private String account;
    //---------用户密码
    private String psd;
    //---------用户手机号
    private String phoneNum;
    //---------用户手机号绑定状态
    private String bindStatus;
    //---------用户等级
    private int level;
    //---------玩豆(铜币)
    private int mzAccount;
    //---------玩币(购买获得的货币称为银币)
    private int onlyAccount;
    //---------玩能量(金币)
    private int goldAccount;
    //---------用户经验值
    private int point;
    //---------用户升级额度
    private int upgradePoint;
    //---------用户认证
    private int auth;
    //---------用户性别
    private int gender;
    //---------邮箱
    private String email;
    //---------QQ号码
    private String qq;
    //---------用户生日
    private String birthDay;
    //---------用户昵称
    private String nickName;
    //---------排序用使用
    private int indexNum;
    //---------用户登录时间
    private long loginDate;
    //---------用户真实姓名
    private String realName;
    //---------用户收货人名称
    private String consignee;
    //---------用户收货人联系方式
    private String contactNum;
    //---------用户收货人地址
    private String receivedAddress;
    //---------用户签名
    private String signature;
    //---------用户身份证
    private String identityCard;
    //---------用户今天是否签到
    private int signInToday;
    //---------用户签到等级
    private int signInWhatDay;
    //---------用户背景
    private String backgroundUrl;

    /**
     * Requires a non-null jsonObject; null throws NullPointerException at the first lookup.
     * Numeric keys go through optInt, which truncates a fractional number (a "level" of 3.9
     * becomes 3) and gives 0 when the key is missing or not numeric.
     */
    public UserInfoBean(JSONObject jsonObject) {
        // The icon URL comes from "mUserIcon" and the id from "accountId". Both are read as
        // strings, so a numeric accountId of 1001 is stored as "1001".
        this.setUserIcon(jsonObject.optString("mUserIcon"));
        this.setUserId(jsonObject.optString("accountId"));
        // The user name is read from the key "name", not "account".
        this.setAccount(jsonObject.optString("name"));
        this.setPsd(jsonObject.optString("psd"));
        this.setLevel(jsonObject.optInt("level"));
        // The three balances are read as ints under keys equal to their field names; no total is
        // kept.
        this.setMzAccount(jsonObject.optInt("mzAccount"));
        this.setOnlyAccount(jsonObject.optInt("onlyAccount"));
        this.setGoldAccount(jsonObject.optInt("goldAccount"));
        // point and upgradePoint are read separately; nothing here derives one from the other or
        // from level.
        this.setPoint(jsonObject.optInt("point"));
        this.setUpgradePoint(jsonObject.optInt("upgradePoint"));
        // "bindstatus" is all lowercase and read as a string, so a JSON number 1 becomes "1" and
        // comparisons must be made as text.
        this.setBindStatus(jsonObject.optString("bindstatus"));
        this.setPhoneNum(jsonObject.optString("phoneNum"));
        this.setRealName(jsonObject.optString("realName"));
        this.setConsignee(jsonObject.optString("consignee"));
        // The contact number comes from "contactNo", not "contactNum".
        this.setContactNum(jsonObject.optString("contactNo"));
        this.setReceivedAddress(jsonObject.optString("receivedAddress"));
        this.setNickName(jsonObject.optString("nickName"));
        // Integer.valueOf boxes the int from optInt for the Integer parameter, and setGender
        // unboxes it again into the int field, so a missing "gender" ends up 0.
        this.setGender(Integer.valueOf(jsonObject.optInt("gender")));
        this.setSignature(jsonObject.optString("signature"));
        this.setIdentityCard(jsonObject.optString("identityCard"));
        // signInToday is an int, not a boolean; a missing key gives 0.
        this.setSignInToday(jsonObject.optInt("signInToday"));
        this.setSignInWhatDay(jsonObject.optInt("signInWhatDay"));
        // The background address is read from "backgroundImg" into backgroundUrl.
        this.setBackgroundUrl(jsonObject.optString("backgroundImg"));
    }

    public UserInfoBean() {
    }

    public int getMzAccount() {
        return mzAccount;
    }

    public void setMzAccount(int mzAccount) {
        this.mzAccount = mzAccount;
    }

    public int getOnlyAccount() {
        return onlyAccount;
    }

    public void setOnlyAccount(int onlyAccount) {
        this.onlyAccount = onlyAccount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public int getIndexNum() {
        return indexNum;
    }

    /**
     * indexNum is not part of the JSON data; it stays 0 until this setter assigns it.
     */
    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }

    public String getPsd() {
        return psd;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public long getLoginDate() {
        return loginDate;
    }

    /**
     * Not read from JSON; the value stays 0 until this setter runs.
     */
    public void setLoginDate(long loginDate) {
        this.loginDate = loginDate;
    }

    public int getGoldAccount() {
        return goldAccount;
    }

    public void setGoldAccount(int goldAccount) {
        this.goldAccount = goldAccount;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getUpgradePoint() {
        return upgradePoint;
    }

    public void setUpgradePoint(int upgradePoint) {
        this.upgradePoint = upgradePoint;
    }

    /**
     * Boxes the int field on every call, so the result is never null even though the type allows
     * null.
     */
    public Integer getGender() {
        return gender;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public int getSignInToday() {
        return signInToday;
    }

    public void setSignInToday(int signInToday) {
        this.signInToday = signInToday;
    }

    public int getSignInWhatDay() {
        return signInWhatDay;
    }

    public void setSignInWhatDay(int signInWhatDay) {
        this.signInWhatDay = signInWhatDay;
    }

    public String getReceivedAddress() {
        return receivedAddress;
    }

    public void setReceivedAddress(String receivedAddress) {
        this.receivedAddress = receivedAddress;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    @Override
    public String toString() {
        // Labels such as mUserIcon, mUserId, mAccount, mPhoneNum, indexnum and backGroundUrl
        // differ from the field names, so search logs by label. The output lists every field of
        // the class.
        return "UserInfoBean{" +
                "mUserIcon='" + userIcon + '\'' +
                ", mUserId='" + userId + '\'' +
                ", mAccount='" + account + '\'' +
                ", psd='" + psd + '\'' +
                ", mPhoneNum='" + phoneNum + '\'' +
                ", bindstatus='" + bindStatus + '\'' +
                ", level=" + level +
                ", mzAccount=" + mzAccount +
                ", onlyAccount=" + onlyAccount +
                ", goldAccount=" + goldAccount +
                ", point=" + point +
                ", upgradePoint=" + upgradePoint +
                ", auth=" + auth +
                ", gender=" + gender +
                ", email='" + email + '\'' +
                ", qq='" + qq + '\'' +
                ", birthDay='" + birthDay + '\'' +
                ", nickName='" + nickName + '\'' +
                ", indexnum=" + indexNum +
                ", loginDate=" + loginDate +
                ", realName='" + realName + '\'' +
                ", consignee='" + consignee + '\'' +
                ", contactNum='" + contactNum + '\'' +
                ", receivedAddress='" + receivedAddress + '\'' +
                ", signature='" + signature + '\'' +
                ", identityCard='" + identityCard + '\'' +
                ", signInToday=" + signInToday +
                ", signInWhatDay=" + signInWhatDay +
                ", backGroundUrl='" + backgroundUrl + '\'' +
                '}';
    }

}
