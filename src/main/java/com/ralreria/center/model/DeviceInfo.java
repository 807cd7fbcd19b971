/*
 * Mutable record of device and network details, all kept as strings, screen dimensions included.
 * Each of the eleven fields has a setter, and toString prints all eleven in declaration order.
 * numer is written by setNumer and read back only through toString.
 */
package com.ralreria.center.model;

public class DeviceInfo{
	private String imei;
	private String imsi;
	private String mtype;
	private String numer;
	private String osVersion;
	private String networkType;
	/**
	 * Screen width and height are text, so callers must parse them before doing arithmetic.
	 */
	private String screenWidth;
	private String screenHeight;
	private String ip;
	private String ver;
	private String mac;

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getIp() {
		return ip;
	}

	public String getMac() {
		return mac;
	}

	public String getMtype() {
		return mtype;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getOsVersion() {
		return osVersion;
	}
	public String getScreenHeight() {
		return screenHeight;
	}

	public String getScreenWidth() {
		return screenWidth;
	}

	public String getVer() {
		return ver;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMtype(String mtype) {
		this.mtype = mtype;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	public void setNumer(String numer) {
		this.numer = numer;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setScreenHeight(String screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
		// one as ''.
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

	public void setVer(String ver) {
		this.ver = ver;
	}



}
