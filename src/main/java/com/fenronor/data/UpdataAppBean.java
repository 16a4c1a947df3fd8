package com.fenronor.data;

/**
 * The update check. update_status "0" is up to date, "1" an optional update and "2" a required
 * one.
 */
public class UpdataAppBean {
    /**
     * Text, not an int: compare it with "0", "1" or "2" as strings.
     */
    private String update_status;
    private String version;
    private String title;
    private String desc;
    private String update_url;

    public String getUpdate_status() {
        return update_status;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUpdate_url() {
        return update_url;
    }
}
