package com.fenronor.data;

import java.util.Map;

/**
 * Fuel prices of a province by grade, and when they were updated.
 */
public class OilPriceInfo {
    private String updateTime;
    /**
     * Grades and prices are both text. A grade missing from the map gives null from get.
     */
    private Map<String, String> priceMap;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Map<String, String> getPriceMap() {
        return priceMap;
    }

    public void setPriceMap(Map<String, String> priceMap) {
        this.priceMap = priceMap;
    }
}
