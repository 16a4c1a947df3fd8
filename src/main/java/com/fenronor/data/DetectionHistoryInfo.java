/*
 * Plain holder for one inspection report in the history list, filled through setters and read back
 * through matching getters. Every field is a string, including the registration year and month,
 * mileage, price and time. Values are therefore shown as given, and any sorting or arithmetic
 * needs parsing first.
 */
package com.fenronor.data;

/**
 * An inspection report in the detection history.
 */
public class DetectionHistoryInfo {
    private String id;
    private String name;
    /**
     * The year and month come as two separate strings, so a caller that shows a registration date
     * must join them itself.
     */
    private String regYear;
    private String regMonth;
    private String mile;
    private String city;
    private String level;
    private String price;
    private String time;
    /**
     * Link to the full report; null until setUrl runs.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegYear() {
        return regYear;
    }

    public void setRegYear(String regYear) {
        this.regYear = regYear;
    }

    public String getRegMonth() {
        return regMonth;
    }

    public void setRegMonth(String regMonth) {
        this.regMonth = regMonth;
    }

    public String getMile() {
        return mile;
    }

    public void setMile(String mile) {
        this.mile = mile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
