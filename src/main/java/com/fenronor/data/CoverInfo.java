package com.fenronor.data;

/**
 * The splash cover: its picture, title, the page it opens and the URL to report its display to.
 */
public class CoverInfo {
    private String url;
    /**
     * The picture shown on the splash. url is the page it opens.
     */
    private String picUrl;
    private String title;
    /**
     * The URL the display is reported to, separate from url, which the cover opens.
     */
    private String ad_monitor_url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAd_monitor_url() {
        return ad_monitor_url;
    }

    public void setAd_monitor_url(String ad_monitor_url) {
        this.ad_monitor_url = ad_monitor_url;
    }
}
