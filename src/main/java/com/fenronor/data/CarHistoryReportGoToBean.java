/*
 * Read-only holder for the car data that the report page passes back. It has only getters, so its
 * fields are filled by reflection. Each value stays a string for the caller to parse, whether it
 * is an id, the date, the mileage or a year bound.
 */
package com.fenronor.data;

/**
 * The car a vehicle-history report page hands to the app when the user picks an action on it;
 * every value arrives as text.
 */
public class CarHistoryReportGoToBean {
    /**
     * Apart from cityName, each field lines up with one in BaseAssessInfo under a different name,
     * for example registerDate with regDate and miles with mile.
     */
    private String brandID;
    private String brandName;
    private String seriesID;
    private String seriesName;
    private String modelID;
    private String modelName;
    private String provID;
    private String cityID;
    private String cityName;
    private String registerDate;
    private String miles;
    private String minRegYear;
    private String maxRegYear;

    public String getBrandID() {
        return brandID;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getSeriesID() {
        return seriesID;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getModelID() {
        return modelID;
    }

    public String getModelName() {
        return modelName;
    }

    public String getProvID() {
        return provID;
    }

    public String getCityID() {
        return cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getMiles() {
        return miles;
    }

    public String getMinRegYear() {
        return minRegYear;
    }

    public String getMaxRegYear() {
        return maxRegYear;
    }
}
