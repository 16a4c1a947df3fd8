/*
 * Holds a hot search entry's ids, title, image and model as text. Brand, series and title have
 * getters, while brand_img and mdoel can only be set.
 */
package com.fenronor.data;

/**
 * A hot search entry: the brand and series ids it selects and the title shown.
 */
public class NewCarSearchInfo {
    /**
     * The id is a String, so it must be converted before it is compared with an int id such as 12.
     */
    private String brand;
    private String series;
    private String title;
    private String brand_img;
    private String mdoel;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBrand_img(String brand_img) {
        this.brand_img = brand_img;
    }

    public void setMdoel(String mdoel) {
        this.mdoel = mdoel;
    }
}
