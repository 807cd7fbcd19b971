/*
 * Models one gift pack for a game, either parsed from a server JSON object or built empty and
 * filled through setters. Counts are held as doubles, identifiers and costs as ints, the claim
 * state as a boolean and the rest as strings. The null check in the JSON constructor lets callers
 * pass an optional object without guarding it first.
 */
package com.ralreria.center.bean;

import org.json.JSONObject;

/**
 * function: 游戏礼包信息实体类。
 *
 */
@SuppressWarnings("serial")
public class AppGiftBean extends SerializableBean {

    private int giftId;                 //礼包ID
    private String giftName;            //礼包名称
    private String gameName;            //礼包所属游戏名称
    private String giftIconUrl;         //礼包ICON
    private String giftType;            //礼包类型
    private String giftCont;            //礼包描述
    private double totalNum;             //礼包总数量
    private double gotNum;              //礼包领取数量
    private String giftDeadLine;        //领取截止日期
    private String giftUsingIntro;      //使用说明
    private String download;            //下载地址
    private String giftAuthority;       //领取条件
    private int consumeGold;            //消费能量
    private int vipLevel;               //vip等级
    private String giftcode;            //礼包兑换码
    private String packageName;         //游戏包名
    private boolean got;                //是否已经领取了
    private int giftState;              //礼包状态

    /**
     * A null jsonObject is tolerated and leaves every field at its default (0, 0.0, false or
     * null). One condition wraps all assignments, so a null object never causes a partial fill.
     */
    public AppGiftBean(JSONObject jsonObject) {
        if (null != jsonObject) {
            // With a non-null object each key is independent. Missing string keys give "", missing
            // int keys give 0, and a missing "got" gives false, so a gift without claim data reads
            // as unclaimed.
            this.setGiftId(jsonObject.optInt("giftId"));
            this.setGiftName(jsonObject.optString("giftName"));
            this.setGameName(jsonObject.optString("gameName"));
            this.setGiftIconUrl(jsonObject.optString("giftIconUrl"));
            this.setGiftType(jsonObject.optString("giftType"));
            this.setGiftCont(jsonObject.optString("giftCont"));
            // optDouble yields NaN when the key is missing. NaN compares false with every number,
            // so a check such as gotNum >= totalNum is false whenever either count was absent.
            this.setTotalNum(jsonObject.optDouble("totalNum"));
            this.setGotNum(jsonObject.optDouble("gotNum"));
            this.setGiftDeadLine(jsonObject.optString("giftDeadLine"));
            this.setGiftUsingIntro(jsonObject.optString("giftUsingIntro"));
            this.setDownload(jsonObject.optString("download"));
            this.setGiftAuthority(jsonObject.optString("giftAuthority"));
            this.setConsumeGold(jsonObject.optInt("consumeGold"));
            this.setVipLevel(jsonObject.optInt("vipLevel"));
            this.setGiftcode(jsonObject.optString("giftcode"));
            this.setGot(jsonObject.optBoolean("got"));
            // Reads the all-lowercase key "packagename" into packageName. Field and key differ
            // only in case, so a key renamed to camel case would leave the field "".
            this.setPackageName(jsonObject.optString("packagename"));
        }
    }

    /**
     * Leaves totalNum and gotNum at 0.0 rather than NaN, so an empty bean and a parsed bean with
     * missing counts hold different values.
     */
    public AppGiftBean() {
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public String getGiftCont() {
        return giftCont;
    }

    public void setGiftCont(String giftCont) {
        this.giftCont = giftCont;
    }

    public double getTotalNum() {
        return totalNum;
    }

    /**
     * Accepts any double, negative or NaN included, without a check.
     */
    public void setTotalNum(double totalNum) {
        this.totalNum = totalNum;
    }

    public double getGotNum() {
        return gotNum;
    }

    public void setGotNum(double gotNum) {
        this.gotNum = gotNum;
    }

    public String getGiftDeadLine() {
        return giftDeadLine;
    }

    public void setGiftDeadLine(String giftDeadLine) {
        this.giftDeadLine = giftDeadLine;
    }

    public String getGiftUsingIntro() {
        return giftUsingIntro;
    }

    public void setGiftUsingIntro(String giftUsingIntro) {
        this.giftUsingIntro = giftUsingIntro;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getGiftAuthority() {
        return giftAuthority;
    }

    public void setGiftAuthority(String giftAuthority) {
        this.giftAuthority = giftAuthority;
    }

    public int getConsumeGold() {
        return consumeGold;
    }

    public void setConsumeGold(int consumeGold) {
        this.consumeGold = consumeGold;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGiftcode() {
        return giftcode;
    }

    public void setGiftcode(String giftcode) {
        this.giftcode = giftcode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public void setGot(boolean got) {
        this.got = got;
    }

    @Override
    public String toString() {
        // Omits gameName, giftCont, consumeGold and vipLevel. giftState is printed in quotes even
        // though it is an int.
        return "AppGift{" +
                "giftId=" + giftId +
                ", giftName='" + giftName + '\'' +
                ", giftIconUrl='" + giftIconUrl + '\'' +
                ", giftType='" + giftType + '\'' +
                ", totalNum=" + totalNum +
                ", gotNum=" + gotNum +
                ", giftDeadLine='" + giftDeadLine + '\'' +
                ", giftUsingIntro='" + giftUsingIntro + '\'' +
                ", download='" + download + '\'' +
                ", giftAuthority='" + giftAuthority + '\'' +
                ", giftcode='" + giftcode + '\'' +
                ", packagename='" + packageName + '\'' +
                ", got=" + got +
                ", giftState='" + giftState + '\'' +
                '}';
    }

}
