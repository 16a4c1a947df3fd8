package com.fenronor.data;

/**
 * An order created for a paid query.
 */
public class MtncOrder {
    /**
     * The fields have getters only. price is text and is not parsed here.
     */
    private String order_id;
    private String price;
    private String vin;

    public String getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public String getVin() {
        return vin;
    }
}
