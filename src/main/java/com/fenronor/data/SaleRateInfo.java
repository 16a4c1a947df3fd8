/*
 * Serializable sale-rate record that pairs 19 string key constants with 19 value fields, one
 * constant per field. The class itself never reads the constants. The values are set and read
 * through plain accessors, with numeric ids as ints or a long and rates, dates, mileage and price
 * as text.
 */
package com.fenronor.data;

import java.io.Serializable;

public class SaleRateInfo implements Serializable {

	/**
	 * Key spellings mix camelCase and snake_case, and the id constants drop the Id suffix, so
	 * BRANDID is "brand" and REGDATE is "reg_date"; keys must be copied exactly as written.
	 */
	public static final String BRANDNAME="brandName";
	public static final String BRANDID="brand";
	public static final String SERIESNAME="seriesName";
	public static final String SERIESID="series";
	public static final String MODELNAME="modelName";
	public static final String MODELID="model";
	public static final String REGDATE="reg_date";
	public static final String MILEAGE="mile";
	public static final String CITYID="city";
	public static final String CITYNAME="cityName";
	public static final String PROVINCEID="prov";
	/**
	 * These keys read "min_reg_year" and "max_reg_year" although the fields they pair with are
	 * minYear_ and maxYear_.
	 */
	public static final String MINYEAR="min_reg_year";
	public static final String MAXYEAR="max_reg_year";
	public static final String ID="id";
	
	/**
	 * Keys for the sale-rate values, again mixing styles: SALERATE is camelCase while PREPRICE and
	 * UPDATEDATE use underscores.
	 */
	public static final String SALERATE="saleRate";
	public static final String SALEDATERANGE="saleDateRange";
	public static final String PREPRICE="pre_price";
	public static final String UPDATEDATE="update_date";
	public static final String COLOR="color";
	/**
	 * id_ is a long while the other ids are ints; all numeric fields default to 0 until set.
	 */
	private long id_;
	private String brandName_;
	private int brandId_;
	private String seriesName_;
	private int seriesId_;
	private String modelName_;
	private int modelId_;
	/**
	 * Registration date, mileage, sale rate, date range, price and update date are stored as
	 * strings, so any arithmetic or date comparison must parse them first and cope with null or
	 * malformed text.
	 */
	private String regDate_;
	private String mileAge_;
	private int cityId_;
	private String cityName_;
	private int provinceId_;
	/**
	 * No setter checks that minYear_ stays at or below maxYear_.
	 */
	private int minYear_;
	private int maxYear_;
	private String saleRate_;
	private String saleDateRange_;
	private String prePrice_;
	private String updateDate_;
	private String color_;
	public long getId() {
		return id_;
	}
	public void setId(long id) {
		this.id_ = id;
	}
	public String getBrandName() {
		return brandName_;
	}
	public void setBrandName(String brandName) {
		this.brandName_ = brandName;
	}
	public int getBrandId() {
		return brandId_;
	}
	public void setBrandId(int brandId) {
		this.brandId_ = brandId;
	}
	public String getSeriesName() {
		return seriesName_;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName_ = seriesName;
	}
	public int getSeriesId() {
		return seriesId_;
	}
	public void setSeriesId(int seriesId) {
		this.seriesId_ = seriesId;
	}
	public String getModelName() {
		return modelName_;
	}
	public void setModelName(String modelName) {
		this.modelName_ = modelName;
	}
	public int getModelId() {
		return modelId_;
	}
	public void setModelId(int modelId) {
		this.modelId_ = modelId;
	}
	public String getRegDate() {
		return regDate_;
	}
	public void setRegDate(String regDate) {
		this.regDate_ = regDate;
	}
	public String getMileAge() {
		return mileAge_;
	}
	public void setMileAge(String mileAge) {
		this.mileAge_ = mileAge;
	}
	public String getPrePrice() {
		return prePrice_;
	}
	public void setPrePrice(String prePrice) {
		this.prePrice_ = prePrice;
	}
	public int getProvinceId() {
		return provinceId_;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId_ = provinceId;
	}
	public String getCityName() {
		return cityName_;
	}
	public void setCityName(String cityName) {
		this.cityName_ = cityName;
	}
	public int getCityId() {
		return cityId_;
	}
	public void setCityId(int cityId) {
		this.cityId_ = cityId;
	}
	public int getMinYear() {
		return minYear_;
	}
	public void setMinYear(int minYear) {
		this.minYear_ = minYear;
	}
	public int getMaxYear() {
		return maxYear_;
	}
	public void setMaxYear(int maxYear) {
		this.maxYear_ = maxYear;
	}
	public String getSaleRate() {
		return saleRate_;
	}
	public void setSaleRate(String saleRate) {
		this.saleRate_ = saleRate;
	}
	public String getSaleDateRange() {
		return saleDateRange_;
	}
	public void setSaleDateRange(String saleDateRange) {
		this.saleDateRange_ = saleDateRange;
	}
	public String getUpdateDate() {
		return updateDate_;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate_ = updateDate;
	}
	public String getColor() {
		return color_;
	}
	public void setColor(String color) {
		this.color_ = color;
	}
	

	
}
