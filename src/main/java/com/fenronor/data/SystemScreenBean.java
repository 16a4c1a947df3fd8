/*
 * Carries four screen metrics as strings that a caller fills in one setter at a time. Nothing here
 * parses, checks or derives a value, so the getters hand back exactly the text that was set, or
 * null if it never was.
 */
package com.fenronor.data;

/**
 * The screen metrics an ad request reports.
 */
public class SystemScreenBean {
    /**
     * Kept as text, so the caller must format each number before setting it.
     */
    private String densityDpi;
    private String density;
    private String screenWidth;
    private String screenHeight;

    public String getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(String densityDpi) {
        this.densityDpi = densityDpi;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }
}
