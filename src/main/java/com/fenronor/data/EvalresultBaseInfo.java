/*
 * Holds one vehicle valuation result as a Serializable bean of plain string properties plus one
 * nested label object, filled and read only through its getters and setters. Nothing is computed
 * or validated here, so every value, including prices, factors and the year, stays text exactly as
 * set, and any arithmetic is left to callers.
 */
package com.fenronor.data;

import java.io.Serializable;

public class EvalresultBaseInfo implements Serializable {

	/**
	 * The price, the four factor fields and year start as empty strings, so their getters return
	 * an empty string rather than null until set; every other field starts null.
	 */
	private String price="";//车价
	private String defaultFactor="";
	private String excellentFactor="";
	private String goodFactor="";
	private String normalFactor="";
	
	private String year="";//购车年份

	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	public String getShareTitle() {
		return shareTitle;
	}
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}
	public String getStop_make() {
		return stop_make;
	}
	public void setStop_make(String stop_make) {
		this.stop_make = stop_make;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public void setNewCarPrice(String newCarPrice) {
		this.newCarPrice = newCarPrice;
	}
	public String getNewCarPrice() {
		return newCarPrice;
	}
	public String getPrice() {
		return price;
	}
	public String getDefaultFactor() {
		return defaultFactor;
	}
	public String getExcellentFactor() {
		return excellentFactor;
	}
	public String getGoodFactor() {
		return goodFactor;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	public void setDefaultFactor(String defaultFactor) {
		this.defaultFactor = defaultFactor;
	}
	public void setExcellentFactor(String excellentFactor) {
		this.excellentFactor = excellentFactor;
	}
	public void setGoodFactor(String goodFactor) {
		this.goodFactor = goodFactor;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public void setNormalFactor(String normalFactor) {
		this.normalFactor = normalFactor;
	}
	public String getNormalFactor() {
		return normalFactor;
	}
	public void setModel_id(String model_id) {
		this.model_id = model_id;
	}
	public String getModel_id() {
		return model_id;
	}
	
	/**
	 * These fields are declared after the accessors that use them; because none has an
	 * initializer, where they sit changes nothing at construction.
	 */
	private String stop_make;
	private String seriesName;
	
	private String model_id;
	
	private String shareText;//分享文本
	private String shareTitle;//分享标题
	private String shareUrl;//分享链接
	private String shareImg;//分享图片
	public String getDischargeStandard() {
		return dischargeStandard;
	}
	public void setDischargeStandard(String dischargeStandard) {
		this.dischargeStandard = dischargeStandard;
	}
	private String dischargeStandard;//排放标准
	public String getShareImg() {
		return shareImg;
	}
	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}
	public String getEvalResultStr() {
		return evalResultStr;
	}
	public void setEvalResultStr(String evalResultStr) {
		this.evalResultStr = evalResultStr;
	}



	public CarBaseInfo.NewCarPriceLabel getNew_car_price_label() {
		return new_car_price_label;
	}

	public void setNew_car_price_label(CarBaseInfo.NewCarPriceLabel new_car_price_label) {
		this.new_car_price_label = new_car_price_label;
	}

	private String newCarPrice;//新车指导价
	/**
	 * Java serialization of this object also writes this field, so a non-null label whose type is
	 * not Serializable makes writeObject throw NotSerializableException.
	 */
	private CarBaseInfo.NewCarPriceLabel new_car_price_label;//新车指导价对应的label信息

	/**
	 * Kept as text beside price; the class keeps no link between the two, so setting one never
	 * updates the other.
	 */
	private String evalResultStr;//车辆评估价

	private String brandName;

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
}
