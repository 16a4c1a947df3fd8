package com.fenronor.data;

/**
 * A coupon campaign: show "1" means the campaign page at url is to be offered.
 */
public class CouponBean {
    /**
     * Compared as text: only "1" offers the page. Null or any other value does not.
     */
    private String show;
    private String url;

    public String getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
