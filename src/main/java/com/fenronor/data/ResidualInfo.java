package com.fenronor.data;

/**
 * The value of the car in a given year.
 */
public class ResidualInfo {
    /**
     * Both year and price are text.
     */
    private String year;
    private String price;

    public String getYear() {
        return year;
    }

    public String getPrice() {
        return price;
    }
}
