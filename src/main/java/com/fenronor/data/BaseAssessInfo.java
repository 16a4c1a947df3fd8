/*
 * Collects, one setter at a time, the location and car the user picks across the valuation
 * screens, and can be passed between them through Java serialization. Every value is a string,
 * including the registration-year bounds, so a caller that needs numbers must parse them.
 * brandName is the only field with a setter but no getter.
 */
package com.fenronor.data;

import java.io.Serializable;

/**
 * The car a quick valuation is made for, passed between the valuation screens. Ids are kept as
 * strings because they go straight into request parameters; regDate is "yyyy-MM" and mile is in
 * units of 10,000 km.
 */
public class BaseAssessInfo implements Serializable {
    /**
     * Each id and its name, such as series and seriesName, are set separately, so a caller that
     * changes one must also update the other to keep them matching.
     */
    private String prov;
    private String city;
    private String brand;
    private String brandName;
    private String series;
    private String seriesName;
    private String model;
    private String modelName;
    /**
     * For example, a car first registered in March 2015 is held as "2015-03".
     */
    private String regDate;
    /**
     * With the unit of 10,000 km, a value of "3.5" stands for 35,000 km.
     */
    private String mile;
    private String minRegYear;
    private String maxRegYear;

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getMinRegYear() {
        return minRegYear;
    }

    public void setMinRegYear(String minRegYear) {
        this.minRegYear = minRegYear;
    }

    public String getMaxRegYear() {
        return maxRegYear;
    }

    public void setMaxRegYear(String maxRegYear) {
        this.maxRegYear = maxRegYear;
    }
}
