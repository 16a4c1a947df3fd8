// Stand-in for Baidu's location SDK (not served on Maven Central): only the members this app calls.
// A located place: city name and coordinates.
package com.baidu.location;

public class BDLocation {
    private final String city;
    private final double longitude;
    private final double latitude;

    BDLocation(String city, double longitude, double latitude) {
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
