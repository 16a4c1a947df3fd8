/*
 * Serializable holder for one city's entry: province and city names, a carorg value, two int
 * fields and two string flags, each set and read as given.
 */
package com.fenronor.data;

import java.io.Serializable;

public class IllegalQueryInfo implements Serializable{
    private String carorg;
    private String cityName;
    /**
     * engineNo and frameNo are ints, so an unset value reads as 0 rather than null.
     */
    private int engineNo;
    private int frameNo;
    private String isNum;
    private String isPrefix;
    private String provName;

    public String getCarorg() {
        return carorg;
    }

    public void setCarorg(String carorg) {
        this.carorg = carorg;
    }

    public int getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(int engineNo) {
        this.engineNo = engineNo;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    public String getIsNum() {
        return isNum;
    }

    public void setIsNum(String isNum) {
        this.isNum = isNum;
    }

    public String getIsPrefix() {
        return isPrefix;
    }

    public void setIsPrefix(String isPrefix) {
        this.isPrefix = isPrefix;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvName() {
        return provName;
    }

    public void setProvName(String provName) {
        this.provName = provName;
    }

    /**
     * Returns only the city name, so anything that renders this object through toString shows just
     * that name; it returns null while cityName is unset.
     */
    @Override
    public String toString() {
        return cityName;
    }
}
