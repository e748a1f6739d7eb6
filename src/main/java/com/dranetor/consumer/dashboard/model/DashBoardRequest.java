/*
 * Takes a snapshot of the dashboard query from AppPreferences when built. It holds the user id,
 * the pin code and coordinates from the stored doctor filter's address, and the poc and brand ids,
 * with serviceType starting at 0. Setters can overwrite any field afterwards.
 */
package com.dranetor.consumer.dashboard.model;

import com.google.android.gms.maps.model.LatLng;
import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Location;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.annotations.SerializedName;

/**
 * This is the data model class for
 * Dash Board Request
 */

public final class DashBoardRequest {
    /**
     * Gson writes this field under the key "service_Type", not the field name.
     */
    @SerializedName("service_Type")
    private int serviceType;
    private String profileId;
    private String pinCode;
    private long pocId;
    private long brandId;
    private double latitude;
    private double longitude;

    /**
     * Each value is read from preferences separately, with the doctor filter fetched three times.
     * A filter changed between reads could mix values.
     */
    public DashBoardRequest() {
        this.serviceType = 0;
        AppPreferences prefs = AppPreferences.getInstance();
        this.profileId = prefs.getUserId();
        // Stays null when there is no filter or no address.
        String pinCode = null;
        FilterPreference filter = AppPreferences.getInstance().getDoctorFilter();
        if ( filter != null) {
            Address address = filter.address;
            if ( address != null) {
                pinCode = address.pinCode;
            }
        }
        this.pinCode = pinCode;
        this.pocId = AppPreferences.getInstance().getPocId();
        this.brandId = AppPreferences.getInstance().getPocBrandId();
        filter = AppPreferences.getInstance().getDoctorFilter();
        // The 0.0 fallback applies to both coordinates. If the filter, address, location or LatLng
        // is missing, latitude and longitude each end up 0.0. For example, an address without a
        // location gives (0.0, 0.0).
        double coordinate = 0.0;
        double latitude;
        if ( filter != null) {
            Address address = filter.address;
            if ( address != null) {
                Location location = address.location;
                if ( location != null) {
                    LatLng latLng = location.getLatLng();
                    if (latLng != null) {
                        latitude = latLng.latitude;
                    } else {
                        latitude = coordinate;
                    }
                } else {
                    latitude = coordinate;
                }
            } else {
                latitude = coordinate;
            }
        } else {
            latitude = coordinate;
        }

        this.latitude = latitude;
        // coordinate is still 0.0 here, because the latitude block only assigns latitude.
        // Longitude therefore falls back the same way.
        filter = AppPreferences.getInstance().getDoctorFilter();
        if ( filter != null) {
            Address address = filter.address;
            if ( address != null) {
                Location location = address.location;
                if ( location != null) {
                    LatLng latLng = location.getLatLng();
                    if (latLng != null) {
                        coordinate = latLng.longitude;
                    }
                }
            }
        }

        this.longitude = coordinate;
    }

    public final long getBrandId() {
        return this.brandId;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final String getPinCode() {
        return this.pinCode;
    }

    public final long getPocId() {
        return this.pocId;
    }

    public final String getProfileId() {
        return this.profileId;
    }

    public final int getServiceType() {
        return this.serviceType;
    }

    public final void setBrandId(long l) {
        this.brandId = l;
    }

    public final void setLatitude(double d) {
        this.latitude = d;
    }

    public final void setLongitude(double d) {
        this.longitude = d;
    }

    public final void setPinCode(String str) {
        this.pinCode = str;
    }

    public final void setPocId(long j) {
        this.pocId = j;
    }

    public final void setProfileId(String str) {
        this.profileId = str;
    }

    public final void setServiceType(int i) {
        this.serviceType = i;
    }

}
