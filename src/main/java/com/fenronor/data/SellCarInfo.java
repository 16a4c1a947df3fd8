/*
 * Serializable record of a car offered for sale: brand, series and model ids, a registration year
 * range, registration date and mileage as text, city id and name, model name, a server name and a
 * phone number. Every field has its own getter and setter, and nothing checks values or links one
 * field to another.
 */
package com.fenronor.data;

import java.io.Serializable;

/**
 * 卖车车辆信息
 * */
public class SellCarInfo implements Serializable {
    /**
     * The int ids default to 0 until set, so a 0 cannot be told apart from an id that was never
     * filled in.
     */
    private int brandId_;
    private int seriesId_;
    private int modelId_;
    /**
     * No setter keeps minRegYear_ at or below maxRegYear_.
     */
    private int minRegYear_;
    private int maxRegYear_;
    /**
     * Stored as strings, so date or distance arithmetic needs parsing first and must handle null
     * or malformed values.
     */
    private String regDate_;
    private String mileAge_;
    private String serverName_;
    private int cityId_;
    private String cityName_;
    private String modelName_;
    /**
     * The phone accessors keep the trailing underscore, getTel_ and setTel_, unlike every other
     * field here, so code that finds properties by name sees tel_.
     */
    private String tel_;

    public String getCityName() {
        return cityName_;
    }

    public void setCityName(String cityName) {
        this.cityName_ = cityName;
    }

    public String getModelName() {
        return modelName_;
    }

    public void setModelName(String modelName) {
        this.modelName_ = modelName;
    }

    public int getCityId() {
        return cityId_;
    }

    public void setCityId(int cityId) {
        this.cityId_ = cityId;
    }

    public int getBrandId() {
        return brandId_;
    }

    public void setBrandId(int brandId) {
        this.brandId_ = brandId;
    }

    public int getSeriesId() {
        return seriesId_;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId_ = seriesId;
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

    public String getServerName() {
        return serverName_;
    }

    public void setServerName(String serverName) {
        this.serverName_ = serverName;
    }

    public int getMinRegYear() {
        return minRegYear_;
    }

    public void setMinRegYear(int year) {
        this.minRegYear_ = year;
    }

    public int getMaxRegYear() {
        return maxRegYear_;
    }

    public void setMaxRegYear(int year) {
        this.maxRegYear_ = year;
    }

    public String getTel_() {
        return tel_;
    }

    public void setTel_(String tel_) {
        this.tel_ = tel_;
    }
}
