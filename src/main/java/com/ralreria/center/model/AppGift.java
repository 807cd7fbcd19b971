/*
 * Describes one gift package, built from a JSONObject or through setters. The JSON constructor
 * accepts a null object and then leaves all defaults in place; otherwise it copies each key
 * through its setter. The total and claimed counts are doubles, got is a boolean, and the other
 * values are mostly strings and ints.
 */
package com.ralreria.center.model;

import org.json.JSONObject;

public class AppGift extends BaseBean {
    private int giftId;
    private String giftName;
    private String gameName;
    private String giftIconUrl;     // 礼品图标地址
    private String giftType;   // 礼品类型
    private String giftCont;
    /**
     * Read with optDouble, so a missing key gives NaN rather than 0. Any comparison with NaN is
     * false, and arithmetic with it stays NaN.
     */
    private double totalNum;    //  总数
    private double gotNum;      //  已领数

    private String giftDeadLine;   // 过期时间
    private String giftUsingIntro; // 礼品使用介绍
    private String download;

    private String giftAuthority;
    private int consumeGold;
    private int vipLevel;
    private String giftCode;
    private String packageName;
    private boolean got;
    /**
     * Java serialization uses this id to match stored and loaded forms, so changing it stops older
     * serialized copies from loading.
     */
    private static final long serialVersionUID = -3828143328638297937L;
    private int giftState;


    public void setGotNum(double gotNum) {
        this.gotNum = gotNum;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTotalNum(double totalNum) {
        this.totalNum = totalNum;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getConsumeGold() {
        return consumeGold;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGiftAuthority() {
        return giftAuthority;
    }

    public String getGiftCont() {
        return giftCont;
    }

    public String getGiftDeadLine() {
        return giftDeadLine;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftUsingIntro() {
        return giftUsingIntro;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public double getGotNum() {
        return gotNum;
    }

    public double getTotalNum() {
        return totalNum;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setConsumeGold(int consumeGold) {
        this.consumeGold = consumeGold;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGiftAuthority(String giftAuthority) {
        this.giftAuthority = giftAuthority;
    }

    public void setGiftCont(String giftCont) {
        this.giftCont = giftCont;
    }

    public void setGiftDeadLine(String giftDeadLine) {
        this.giftDeadLine = giftDeadLine;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftType(String giftType) {
        this.giftType = giftType;
    }

    public void setGiftUsingIntro(String giftUsingIntro) {
        this.giftUsingIntro = giftUsingIntro;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public void setGot(boolean got) {
        this.got = got;
    }

    /**
     * Leaves out gameName, giftCont, consumeGold and vipLevel, and prints giftState in quotes
     * although it is an int.
     */
    @Override
    public String toString() {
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
                ", giftcode='" + giftCode + '\'' +
                ", packagename='" + packageName + '\'' +
                ", got=" + got +
                ", giftState='" + giftState + '\'' +
                '}';
    }

    /**
     * A null object skips all parsing, leaving strings null, ints 0, the counts 0.0 and got false.
     */
    public AppGift(JSONObject object) {
        if (object != null) {
            int giftId = object.optInt("giftId");
            setGiftId(giftId);
            String giftName = object.optString("giftName");
            setGiftName(giftName);
            String gameName = object.optString("gameName");
            setGameName(gameName);
            String giftIconUrl = object.optString("giftIconUrl");
            setGiftIconUrl(giftIconUrl);
            String giftType = object.optString("giftType");
            setGiftType(giftType);
            String giftCont = object.optString("giftCont");
            setGiftCont(giftCont);
            // Worked example: a payload holding only "totalNum":100 yields totalNum 100.0 and
            // gotNum NaN, because optDouble has no 0 fallback.
            double totalNum = object.optDouble("totalNum");
            setTotalNum(totalNum);
            double gotNum = object.optDouble("gotNum");
            setGotNum(gotNum);
            String giftDeadLine = object.optString("giftDeadLine");
            setGiftDeadLine(giftDeadLine);
            String giftUsingIntro = object.optString("giftUsingIntro");
            setGiftUsingIntro(giftUsingIntro);
            String download = object.optString("download");
            setDownload(download);
            String giftAuthority = object.optString("giftAuthority");
            setGiftAuthority(giftAuthority);
            int consumeGold = object.optInt("consumeGold");
            setConsumeGold(consumeGold);
            int vipLevel = object.optInt("vipLevel");
            setVipLevel(vipLevel);
            // The keys giftcode and packagename are read in lower case while the fields use camel
            // case.
            String giftCode = object.optString("giftcode");
            setGiftCode(giftCode);
            // optBoolean gives false for a missing key, so got is true only when the payload says
            // so.
            boolean got = object.optBoolean("got");
            setGot(got);
            String packageName = object.optString("packagename");
            setPackageName(packageName);
        }
    }

    /**
     * Leaves all fields at their defaults until the setters run.
     */
    public AppGift() {
    }
}
