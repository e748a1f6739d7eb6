/*
 * Postal address record exchanged as JSON through Gson, holding ids and names for area, city,
 * state and region, plus contact details and coordinates; addresses sort by numeric type.
 */
package com.dranetor.consumer.profile.model;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

public class Address implements Comparable<Address> {

    public static final int ADDRESS_TYPE_NONE = -1;
    public static final int ADDRESS_TYPE_HOME = 0;
    public static final int ADDRESS_TYPE_OFFICE = 1;
    public static final int ADDRESS_TYPE_OTHER = 2;
    public static final int ADDRESS_TYPE_EMERGENCY = 3;

    public String address1;
    public String address2;
    public String doorNo;
    public String label;

    /**
     * Serialized under the JSON key area; the city and state ids below follow the same pattern.
     */
    @SerializedName("area")
    public long areaId;

    public String areaName;

    @SerializedName("city")
    public long cityId;

    public String cityName;

    public String country;
    public long countryId;

    public long region;
    public String regionName;

    @SerializedName("state")
    public long stateId;

    public String stateName;
    public String pinCode;

    public String formattedAddress;

    public Location location;
    public LatLng latLongInfo;

    public long addressId;
    public String referenceId;

    public String name;
    public String email;
    public String mobile;
    public int addressType;
    /**
     * Transient, so Gson leaves it out of JSON.
     */
    public transient boolean isSelected;

    @Override
    public int compareTo(Address another) {
        // Sorts ascending by type code: HOME (0) against OTHER (2) gives -2, and NONE (-1) sorts
        // ahead of all.
        return this.addressType - another.addressType;
    }
}
