package com.fenronor.data;

/**
 * A car colour with the price factor the server gives it.
 */
public class CarColor {
    /**
     * Setters only. Neither value can be read back through this class.
     */
    private String color;
    private String factor;

    public void setColor(String color) {
        this.color = color;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }
}
