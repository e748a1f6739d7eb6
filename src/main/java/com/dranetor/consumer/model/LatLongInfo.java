/*
 * Holds one latitude and longitude pair. Both fields are final, so a value never changes after the
 * constructor sets it.
 */
package com.dranetor.consumer.model;

/**
 * A position as latitude and longitude in degrees.
 */
public class LatLongInfo {

    private final double latitude;
    private final double longitude;

    public LatLongInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
