/*
 * Holds one sale channel's display data: names, descriptions, tags, cash-back, car age and mileage
 * figures, a logo, and a selection flag. Every value is a string except isChecked, which starts
 * true, so a new channel counts as selected until setIsChecked(false) is called.
 */
package com.fenronor.data;

public class SellCarChannelInfo {
	
	//卖车渠道返回的东西
	private String channelDesc; //渠道描述
	private String alias;
	private String channelName;//渠道名称
	/**
	 * Kept as text, so this class does not limit which channel types are allowed.
	 */
	private String channelType;
	/**
	 * Text rather than a number, so counting or sorting by this needs parsing first.
	 */
	private String chooseTimes;//选择次数
	private String specialTags;//特色标签
	/**
	 * Cash-back, car age and mileage are all strings; callers must parse them before any numeric
	 * comparison, since text order puts "9" after "10".
	 */
	private String returnCash;//返现
	private String carAge;//获取车龄
	private String carMile;//获取行驶里程
	/**
	 * Stays null until set, like every string field in this class.
	 */
	private String logo;
	private boolean isChecked =true;
	private String platformDesc; //平台描述

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getCarAge() {
		return carAge;
	}
	public void setCarAge(String carAge) {
		this.carAge = carAge;
	}
	public String getCarMile() {
		return carMile;
	}
	public void setCarMile(String carMile) {
		this.carMile = carMile;
	}
	public String getSpecialTags() {
		return specialTags;
	}
	public void setSpecialTags(String specialTags) {
		this.specialTags = specialTags;
	}
	public String getChannelType() {
		return channelType;
	}
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getChannelDesc() {
		return channelDesc;
	}
	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}
	public String getChooseTimes() {
		return chooseTimes;
	}
	public void setChooseTimes(String chooseTimes) {
		this.chooseTimes = chooseTimes;
	}
	public String getReturnCash() {
		return returnCash;
	}
	public void setReturnCash(String returnCash) {
		this.returnCash = returnCash;
	}
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * The getter is isChecked() but the setter is setIsChecked, so the two names do not form a
	 * matching pair.
	 */
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getPlatformDesc() {
		return platformDesc;
	}

	public void setPlatformDesc(String platformDesc) {
		this.platformDesc = platformDesc;
	}
}
