/*
 * A named area with coordinates; the JSON key name fills areaName.
 */
package com.dranetor.consumer.model;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

public class LocalityArea {
    @SerializedName("name")
    public String areaName;
    public double lon;
    public double lat;
    public long id;

    /**
     * Builds a new LatLng on each call, latitude first, so lat and lon must not be swapped.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lon);
    }
}
