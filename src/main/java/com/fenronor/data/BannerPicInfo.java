/*
 * Plain holder for one banner, filled through its setters. Image, url, title and needLogin can be
 * read back, while id and android_use_sys_browser are only written.
 */
package com.fenronor.data;

/**
 * A banner picture with the page it opens; needLogin asks for a signed-in user before opening it.
 */
public class BannerPicInfo {
    private String id;
    private String image;
    private String url;
    private String title;
    /**
     * Stored as a string rather than a flag, and this class never reads it back.
     */
    private String android_use_sys_browser;
    /**
     * Defaults to false, so a banner counts as open to everyone until setNeedLogin(true) is
     * called.
     */
    private boolean needLogin;

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAndroid_use_sys_browser(String android_use_sys_browser) {
        this.android_use_sys_browser = android_use_sys_browser;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }
}
