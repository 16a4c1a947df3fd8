package com.fenronor.data;

import java.io.Serializable;

/**
 * A coupon of the user. type "1" is a free voucher, otherwise minus_price is taken off;
 * business_type says which service it is for.
 */
public class MyCouponBean implements Serializable {
    /**
     * This class is Serializable without a serialVersionUID, so changing its fields breaks reading
     * older serialized coupons.
     */
    private String coupon_id;
    private String name;
    /**
     * type is a String, so compare it with "1", not with the number 1.
     */
    private String type;
    /**
     * minus_price is text, so parse it before taking it off a price.
     */
    private String minus_price;
    private String end_date;
    private String business_type;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getMinus_price() {
        return minus_price;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getBusiness_type() {
        return business_type;
    }
}
