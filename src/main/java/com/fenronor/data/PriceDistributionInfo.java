/*
 * Holds three text values, each with a getter and setter.
 */
package com.fenronor.data;

/**
 * A price level with the share of cars in it.
 */
public class PriceDistributionInfo {
    private String price;
    private String level;
    /**
     * The share stays text and is not checked against any range, so parse it before summing.
     */
    private String rate;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
