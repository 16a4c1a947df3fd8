/*
 * Holder for a model that a VIN lookup returned, filled through its setters. It has no getters, so
 * its values can only be read back by reflection. The ids and year bounds are ints, while the
 * price and model year stay strings.
 */
package com.fenronor.data;

/**
 * A model found by VIN.
 */
public class CarModelInfo {
    private int brandId;
    private int seriesId;
    private int modelId;
    private String brandName;
    private String seriesName;
    private String modelName;
    private String modelYear;
    private String modelPrice;
    /**
     * An int that stays 0 until its setter runs, unlike the string year bounds in BaseAssessInfo.
     */
    private int minRegYear;
    private int maxRegYear;

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelYear(String modelYear) {
        this.modelYear = modelYear;
    }

    public void setModelPrice(String modelPrice) {
        this.modelPrice = modelPrice;
    }

    public void setMinRegYear(int minRegYear) {
        this.minRegYear = minRegYear;
    }

    public void setMaxRegYear(int maxRegYear) {
        this.maxRegYear = maxRegYear;
    }
}
