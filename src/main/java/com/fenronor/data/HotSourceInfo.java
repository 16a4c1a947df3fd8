/*
 * Holds one car source entry: its source key, display name, icon address and car count, all kept
 * as strings with no checks.
 */
package com.fenronor.data;

public class HotSourceInfo {
    private String car_source;
    private String source_name;

    public String getCar_source() {
        return car_source;
    }

    public void setCar_source(String car_source) {
        this.car_source = car_source;
    }

    public String getSource_name() {
        return source_name;
    }

    public void setSource_name(String source_name) {
        this.source_name = source_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getCar_count() {
        return car_count;
    }

    public void setCar_count(String car_count) {
        this.car_count = car_count;
    }

    /**
     * car_count is text, so callers that need a number must parse it and handle null or
     * non-numeric values.
     */
    private String icon_url;
    private String car_count;
}
