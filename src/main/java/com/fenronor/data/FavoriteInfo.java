/*
 * Carries the display fields of one saved car listing on top of whatever BaseInfo provides, as a
 * mutable bean with no logic of its own.
 */
package com.fenronor.data;

public class FavoriteInfo extends BaseInfo {
	/**
	 * Fields carry a trailing underscore that the accessor names drop; all start null and hold
	 * text, so mileage, price and registration date are never parsed or checked here.
	 */
	private String title_;
	private String regDate_;
	private String cityName_;
	private String picUrl_;
	private String mileAge_;
	private String price_;
	private String vpr_;
	private String modelName_;

	public String getModelName() {
		return modelName_;
	}
	public void setModelName(String modelName_) {
		this.modelName_ = modelName_;
	}
	public String getVpr() {
		return vpr_;
	}
	public void setVpr(String vpr_) {
		this.vpr_ = vpr_;
	}
	public String getPrice() {
		return price_;
	}
	public void setPrice(String price_) {
		this.price_ = price_;
	}
	
	public String getMileAge() {
		return mileAge_;
	}
	public void setMileAge(String mileAge_) {
		this.mileAge_ = mileAge_;
	}
	public String getPicUrl() {
		return picUrl_;
	}
	public void setPicUrl(String picUrl_) {
		this.picUrl_ = picUrl_;
	}
	public String getCityName() {
		return cityName_;
	}
	public void setCityName(String cityName_) {
		this.cityName_ = cityName_;
	}
	public String getRegDate() {
		return regDate_;
	}
	public void setRegDate(String regDate_) {
		this.regDate_ = regDate_;
	}
	public String getTitle() {
		return title_;
	}
	public void setTitle(String title_) {
		this.title_ = title_;
	}

}
