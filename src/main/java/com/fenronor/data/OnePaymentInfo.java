package com.fenronor.data;

/**
 * An entry of the low-down-payment list: its picture and the page it opens.
 */
public class OnePaymentInfo {
    /**
     * Both fields have getters only and are null when the answer lacks them.
     */
    private String image;
    private String link;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
