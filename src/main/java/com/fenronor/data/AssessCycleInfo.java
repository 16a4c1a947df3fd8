/*
 * Carries sale-cycle figures as strings: a price, a rate, a date range, dealer and person sale
 * days, and a min and a max.
 */
package com.fenronor.data;

public class AssessCycleInfo {
    /**
     * These three fields are public, so code can read or write them directly and skip the setters;
     * the fields below are private.
     */
    public String prePrice;
    public String saleRate;
    public String saleDateRange;

    public String getPrePrice() {
        return prePrice;
    }

    public String getSaleRate() {
        return saleRate;
    }

    public String getSaleDateRange() {
        return saleDateRange;
    }

    public void setPrePrice(String prePrice) {
        this.prePrice = prePrice;
    }

    public void setSaleRate(String saleRate) {
        this.saleRate = saleRate;
    }

    public void setSaleDateRange(String saleDateRange) {
        this.saleDateRange = saleDateRange;
    }

    private String dealerSaleDays;
    private String personSaleDays;
    /**
     * min and max are stored as given; nothing here parses them or puts them in order.
     */
    private String min;
    private String max;

    public String getDealerSaleDays() {
        return dealerSaleDays;
    }

    public void setDealerSaleDays(String dealerSaleDays) {
        this.dealerSaleDays = dealerSaleDays;
    }

    public String getPersonSaleDays() {
        return personSaleDays;
    }

    public void setPersonSaleDays(String personSaleDays) {
        this.personSaleDays = personSaleDays;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

}
