/*
 * Read-only holder for one vehicle-history order. It has no setters, so its fields are only filled
 * by reflection, and status, price, mileage and dates all stay as text.
 */
package com.fenronor.data;

/**
 * A vehicle-history order. status "1" is unpaid; report_url opens the finished report.
 */
public class CarHistoryRecordBean {
    private String order_id;
    private String vin;
    private String price;
    /**
     * Compared as a string, so a check for unpaid orders must match "1" exactly, not the number 1.
     */
    private String status;
    private String report_url;
    private String model_name;
    private String city_name;
    private String reg_date;
    private String mile_age;
    /**
     * The update time is kept as text, in whatever format it arrived.
     */
    private String update_time;

    public String getOrder_id() {
        return order_id;
    }

    public String getVin() {
        return vin;
    }

    public String getPrice() {
        return price;
    }

    public String getStatus() {
        return status;
    }

    public String getReport_url() {
        return report_url;
    }

    public String getModel_name() {
        return model_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getReg_date() {
        return reg_date;
    }

    public String getMile_age() {
        return mile_age;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
