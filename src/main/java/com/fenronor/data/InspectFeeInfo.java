package com.fenronor.data;

/**
 * A line of the inspection price list: fee, its unit and a label.
 */
public class InspectFeeInfo {
    /**
     * fee is text and means something only together with unit. Nothing here checks the unit.
     */
    private String fee;
    private String unit;
    private String label;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
