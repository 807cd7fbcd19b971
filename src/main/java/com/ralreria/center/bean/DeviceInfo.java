/*
 * Carries one device's identifiers and environment values, all as strings: imei, imsi, mtype,
 * numer, OS version, network type, screen width and height, IP, ver and MAC. Callers fill it field
 * by field through the setters. Nothing is validated, parsed or derived, and any field never set
 * stays null.
 */
package com.ralreria.center.bean;

/**
 * 描述：设备信息类
 */
public class DeviceInfo {

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    private String mac;

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * Kept exactly as supplied; no format is enforced on the version text.
     */
    private String osVersion;

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    private String networkType;

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Screen sizes are stored as text, so any numeric use must parse them first.
     */
    private String screenWidth;

    private String screenHeight;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    private String ip;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    private String ver;



    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    /**
     * numer can be set here but is read back only through toString.
     */
    public void setNumer(String numer) {
        this.numer = numer;
    }

    private String imei;

    private String imsi;

    private String mtype;

    private String numer;

    /**
     * Prints the fields in a fixed order, starting with imei and ending with mac. An unset field
     * prints as null, because string concatenation renders a null reference that way.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "imei='" + imei + '\'' +
                ", imsi='" + imsi + '\'' +
                ", mtype='" + mtype + '\'' +
                ", numer='" + numer + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", networkType='" + networkType + '\'' +
                ", screenWidth='" + screenWidth + '\'' +
                ", screenHeight='" + screenHeight + '\'' +
                ", ip='" + ip + '\'' +
                ", ver='" + ver + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }
}
