/*
 * Plain holder for one city, written and read through setters and getters, and Serializable so it
 * can be passed whole between screens. The id and provinceId fields are ints and are 0 until set.
 */
package com.fenronor.data;

import java.io.Serializable;

/**
 * A city with its province, its pinyin initial (the letter the city lists are indexed by) and its
 * licence-plate prefix.
 */
public class CityInfo implements Serializable {
    private int id;
    private String cityName;
    private int provinceId;
    private String provinceName;
    /**
     * Stored as a string, so nothing here limits it to a single letter or to one letter case.
     */
    private String initial;
    /**
     * Null until setPlate_prefix runs.
     */
    private String plate_prefix;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public String getPlate_prefix() {
        return plate_prefix;
    }

    public void setPlate_prefix(String plate_prefix) {
        this.plate_prefix = plate_prefix;
    }
}
