/*
 * Holds a series' id, name, group and price bounds, each with a getter and setter; only the id is
 * numeric.
 */
package com.fenronor.data;

/**
 * A series with the group it is listed under and its guide-price range.
 */
public class SeriesInfo {
    /**
     * Defaults to 0 until setId is called.
     */
    private int id;
    private String name;
    private String seriesGroupName;
    /**
     * Both bounds are text, and nothing here checks that lowestPrice is not above highestPrice.
     * Compared as strings, "9.98" sorts after "15.28", the reverse of their numeric order.
     */
    private String lowestPrice;
    private String highestPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeriesGroupName() {
        return seriesGroupName;
    }

    public void setSeriesGroupName(String seriesGroupName) {
        this.seriesGroupName = seriesGroupName;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getHighestPrice() {
        return highestPrice;
    }

    public void setHighestPrice(String highestPrice) {
        this.highestPrice = highestPrice;
    }
}
