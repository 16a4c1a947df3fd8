package com.fenronor.data;

/**
 * The maintenance query banner and the sample report it opens.
 */
public class MaintenanceTopBannerInfo {
    private String image_url;
    /**
     * Both fields have getters only and are filled from the answer; either may be null.
     */
    private String example_report;

    public String getImage_url() {
        return image_url;
    }

    public String getExample_report() {
        return example_report;
    }
}
