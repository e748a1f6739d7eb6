/*
 * Geographic point stored as a typed coordinate list, converted on demand to a map LatLng.
 */
package com.dranetor.consumer.profile.model;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Location {

    public String type = "Point";
    @SerializedName("coordinates")
    public List<Double> coordinates;

    public Location() {
        coordinates = new ArrayList<>();
    }

    private final static int LONGITUDE = 0;
    private final static int LATITUDE = 1;

    /**
     * Coordinates are longitude first, so [77.5, 12.9] gives LatLng(12.9, 77.5); a null list or
     * any size but two gives null.
     */
    public LatLng getLatLng() {
        return  coordinates != null && coordinates.size() == 2
                ? new LatLng(coordinates.get(LATITUDE), coordinates.get(LONGITUDE))
                : null;
    }

}
