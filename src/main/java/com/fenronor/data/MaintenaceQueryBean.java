package com.fenronor.data;

/**
 * A maintenance-record order: an order of the vehicle-history list (order_id, vin, price, status
 * "1" unpaid, report_url of the finished report) with the failed query's reason and the series.
 */
public class MaintenaceQueryBean extends CarHistoryRecordBean {
    /**
     * A field here with the same name as one in CarHistoryRecordBean would hide it.
     */
    private String failed_reason;
    private String series_name;

    public String getFailed_reason() {
        return failed_reason;
    }

    public String getSeries_name() {
        return series_name;
    }
}
