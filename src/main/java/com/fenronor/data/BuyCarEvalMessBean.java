/*
 * Read-only holder of the car in a help-me-buy message. It has no setters or constructor, so its
 * private fields can only be filled by reflection, and each id arrives as text.
 */
package com.fenronor.data;

/**
 * The car of a help-me-buy message, parsed from the message payload.
 */
public class BuyCarEvalMessBean {
    private String brand_id;
    private String brand_name;
    private String series_id;
    private String series_name;
    private String city_name;

    public String getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getCity_name() {
        return city_name;
    }
}
