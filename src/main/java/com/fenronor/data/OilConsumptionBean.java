/*
 * A read-only record with five fields and only getters.
 */
package com.fenronor.data;

/**
 * A series in the fuel-consumption rank.
 */
public class OilConsumptionBean {
    private int brand_id;
    private String brand_name;
    private int series_id;
    private String series_name;
    /**
     * The range is kept as one piece of text and is not split into bounds here.
     */
    private String fuel_average_range;

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getFuel_average_range() {
        return fuel_average_range;
    }
}
