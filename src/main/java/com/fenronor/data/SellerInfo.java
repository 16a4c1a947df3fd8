package com.fenronor.data;

/**
 * A dealer: name, address and the page with its details.
 */
public class SellerInfo {
    private String dealer_name;
    private String address;
    /**
     * All three fields have getters only and come from the answer.
     */
    private String detail_url;

    public String getDealer_name() {
        return dealer_name;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail_url() {
        return detail_url;
    }
}
