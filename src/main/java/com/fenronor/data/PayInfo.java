/*
 * Holds fourteen text values describing an order for payment, all set through setters. Only the
 * product name, description, amount, order number and payment callback can be read back. Because
 * every value, amounts, fees and times included, is a String, no rounding or parsing happens here
 * and "9.90" stays exactly "9.90".
 */
package com.fenronor.data;

/**
 * An order as the payment request needs it.
 */
public class PayInfo {
    private String id;
    private String content;
    private String active;
    private String productName;
    private String productDesc;
    /**
     * Kept as the exact text given. A caller comparing amounts must parse it first, and an empty
     * or malformed value fails only at that point.
     */
    private String amount;
    private String baseFee;
    private String createTime;
    private String deviceNum;
    /**
     * Nothing here links discount to amount; setting the discount does not change the amount read
     * back.
     */
    private String discount;
    private String month;
    private String tariffCode;
    private String orderNumber;
    /**
     * Stored and returned unchanged, so a null here reaches the caller of getAlipayCallback as
     * null.
     */
    private String alipayCallback;

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBaseFee(String baseFee) {
        this.baseFee = baseFee;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setTariffCode(String tariffCode) {
        this.tariffCode = tariffCode;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAlipayCallback() {
        return alipayCallback;
    }

    public void setAlipayCallback(String alipayCallback) {
        this.alipayCallback = alipayCallback;
    }
}
