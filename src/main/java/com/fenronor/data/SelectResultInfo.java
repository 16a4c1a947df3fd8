package com.fenronor.data;

/**
 * A series found by the car filter: its price range and how many models match.
 */
public class SelectResultInfo {
    private int series_id;
    private String series_name;
    /**
     * The price bounds are text, while count is an int; a count of 0 means no model matches.
     */
    private String lowest_price;
    private String highest_price;
    private int count;

    public int getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getLowest_price() {
        return lowest_price;
    }

    public String getHighest_price() {
        return highest_price;
    }

    public int getCount() {
        return count;
    }
}
