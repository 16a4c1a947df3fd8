/*
 * Collects an order's ids, vehicle, price, product text, payment callback, state and update time
 * through setters. All ten fields are write-only here, since the class offers no getters.
 */
package com.fenronor.data;

/**
 * A maintenance-record order with its payment details and state.
 */
public class MaintenanceOrderInfo {
    private String id;
    private String logId;
    private String vin;
    private String alipayCallback;
    /**
     * The price is text, so "19.90" keeps its two decimals exactly as given.
     */
    private String orderPrice;
    private String productName;
    private String productDesc;
    /**
     * The state comes both as a number and as text, and each is set separately; nothing here keeps
     * statusCode and statusStr in step.
     */
    private int statusCode;
    private String statusStr;
    private String updateTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setAlipayCallback(String alipayCallback) {
        this.alipayCallback = alipayCallback;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
