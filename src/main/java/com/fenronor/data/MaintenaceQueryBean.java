package com.fenronor.data;

/**
 * A maintenance-record order. status "1" is unpaid; failed_reason explains a failed query and
 * report_url opens the finished report.
 */
public class MaintenaceQueryBean {
    private String order_id;
    private String vin;
    private String price;
    private String status;
    private String failed_reason;
    private String report_url;
    private String series_name;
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

    public String getFailed_reason() {
        return failed_reason;
    }

    public String getReport_url() {
        return report_url;
    }

    public String getSeries_name() {
        return series_name;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
