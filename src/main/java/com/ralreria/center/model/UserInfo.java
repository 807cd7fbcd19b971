/*
 * User profile record, filled either field by field through setters or all at once from a JSON
 * object. The JSON constructor reads numbers with optInt and text with optString, so missing keys
 * become 0 or empty strings rather than null. Several server keys differ from the field names.
 * email, qq, birthDay and auth have neither a setter nor a JSON key, so they keep their defaults
 * and show in toString as null or 0. indexNum and loginDate are filled only through their setters.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

/**
 * 用户信息实体
 */
public class UserInfo extends BaseBean {
    private String userIcon;//用户头像，这里是头像资源URL
    private String userId;//用户Id
    private String account;//用户名
    private String psd;//密码
    private int level;//等级
    private int mzAccount;//麦值
    private int onlyAccount;
    private int goldAccount;//金币
    private int point;//积分
    private int upgradePoint;//提升等级需要的积分
    /**
     * Kept as text, so compare it with "0" or "1" as strings; an absent JSON key gives an empty
     * string, which matches neither.
     */
    private String bindStatus;// 是否绑定手机。0代表未绑定，1代表已经绑定
    private String phoneNumber;//手机号码
    private String realName;// 真实姓名
    private String consignee;// 收货人姓名
    private String contactNum;// 收货人联系电话
    private String receivedAddress;// 收货地址
    private String nickName;//昵称
    private int gender;// 性别,0代表女，1代表男
    private String email;//Email暂无
    private String qq;//QQ号暂无
    private String birthDay;//生日，暂无
    private int auth;//暂未见用处
    private String signature;
    private String identityCard;// 身份证号码
    private int signInToday;// 1代表今天用户已经签到，0代表未签到
    private int signInWhatDay;// 用户已签到天数
    private String backgroundUrl;// 地址

    /**
     * Leaves every field at its default, meaning null strings and zero numbers, unlike the JSON
     * constructor, which yields empty strings.
     */
    public UserInfo() {

    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    /**
     * The field is a primitive int, so passing a null Integer here throws NullPointerException on
     * unboxing.
     */
    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setGoldAccount(int goldAccount) {
        this.goldAccount = goldAccount;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoginDate(long loginDate) {
        this.loginDate = loginDate;
    }

    public void setMzAccount(int mzAccount) {
        this.mzAccount = mzAccount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOnlyAccount(int onlyAccount) {
        this.onlyAccount = onlyAccount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPsd(String psd) {
        this.psd = psd;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setReceivedAddress(String receivedAddress) {
        this.receivedAddress = receivedAddress;
    }

    public void setSignInToday(int signInToday) {
        this.signInToday = signInToday;
    }

    public void setSignInWhatDay(int signInWhatDay) {
        this.signInWhatDay = signInWhatDay;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUpgradePoint(int upgradePoint) {
        this.upgradePoint = upgradePoint;
    }

    /**
     * Declared after the setters that use them, which Java allows because field order does not
     * affect method bodies.
     */
    private int indexNum;
    private long loginDate;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getContactNum() {
        return contactNum;
    }

    /**
     * Boxes the stored int, so the result is never null; an unset gender reads as 0, the same
     * value the field comment gives for female.
     */
    public Integer getGender() {

        return gender;
    }

    public int getGoldAccount() {
        return goldAccount;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public int getIndexNum() {
        return indexNum;
    }

    public int getLevel() {
        return level;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public int getMzAccount() {
        return mzAccount;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnlyAccount() {
        return onlyAccount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPoint() {
        return point;
    }

    public String getPsd() {
        return psd;
    }

    public String getRealName() {
        return realName;
    }

    public String getReceivedAddress() {
        return receivedAddress;
    }

    public int getSignInToday() {
        return signInToday;
    }

    public int getSignInWhatDay() {
        return signInWhatDay;
    }

    @Override
    public String toString() {
        // Prints all 29 fields under labels that partly use an m prefix or other spellings
        // (bindstatus, indexnum, backGroundUrl) instead of the field names.
        return "UserInfoBean{" +
                "mUserIcon='" + userIcon + '\'' +
                ", mUserId='" + userId + '\'' +
                ", mAccount='" + account + '\'' +
                ", psd='" + psd + '\'' +
                ", mPhoneNum='" + phoneNumber + '\'' +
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


    public String getSignature() {
        return signature;
    }


    public int getUpgradePoint() {
        return upgradePoint;
    }


    public String getAccount() {
        return account;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    /**
     * object must not be null. Keys that differ from fields are mUserIcon→userIcon,
     * accountId→userId, name→account, bindstatus→bindStatus, phoneNum→phoneNumber,
     * contactNo→contactNum and backgroundImg→backgroundUrl.
     */
    public UserInfo(JSONObject object) {
        setUserIcon(object.optString("mUserIcon"));
        setUserId(object.optString("accountId"));
        setAccount(object.optString("name"));
        setPsd(object.optString("psd"));
        setLevel(object.optInt("level"));
        setMzAccount(object.optInt("mzAccount"));
        setOnlyAccount(object.optInt("onlyAccount"));
        setGoldAccount(object.optInt("goldAccount"));
        setPoint(object.optInt("point"));
        setUpgradePoint(object.optInt("upgradePoint"));
        // Read as a string, so a numeric value from the server becomes its text; for example, 1 is
        // stored as "1".
        setBindStatus(object.optString("bindstatus"));
        setPhoneNumber(object.optString("phoneNum"));
        setRealName(object.optString("realName"));
        setConsignee(object.optString("consignee"));
        setContactNum(object.optString("contactNo"));
        setReceivedAddress(object.optString("receivedAddress"));
        setNickName(object.optString("nickName"));
        // optInt also converts numeric strings, so "1" becomes 1, while a missing key or
        // non-numeric text gives 0.
        setGender(object.optInt("gender"));
        setSignature(object.optString("signature"));
        setIdentityCard(object.optString("identityCard"));
        // Under the field's 1/0 rule, a missing key reads as 0, meaning not signed in today.
        setSignInToday(object.optInt("signInToday"));
        setSignInWhatDay(object.optInt("signInWhatDay"));
        setBackgroundUrl(object.optString("backgroundImg"));
    }
}
