package com.fenronor.data;

/**
 * A system notice. notify_rate "0" shows it every time; otherwise it is shown once per key.
 */
public class SystemNotifyBean {
    private boolean show_notice;
    /**
     * Compare this as a string with "0"; any other value means the notice is shown once per key.
     */
    private String notify_rate;
    private String key;
    private String title;
    private String content;

    public boolean isShow_notice() {
        return show_notice;
    }

    public String getNotify_rate() {
        return notify_rate;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
