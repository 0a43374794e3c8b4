package com.quavafen.location.manager;

import com.quavafen.location.city.CityInfo;

/**
 * A located position and the city found there (null when the city is unknown).
 */
public class LocationInfo {

    private final double latitude;
    private final double longitude;
    private final CityInfo city;

    public LocationInfo(double latitude, double longitude, CityInfo city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public CityInfo getCity() {
        return city;
    }
}
