/*
 * Base request for point-of-care lookups whose constructor pre-fills most fields from
 * AppPreferences: the saved doctor filter supplies latitude, longitude and pin code, and the
 * stored POC id and brand id fill pocId, pocIdList and brandId. Subclasses such as
 * DoctorSearchRequest get the same seeding because constructing them runs this constructor first.
 * After that, setters overwrite fields directly with no checks.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.collections.CollectionsKt;

import java.util.List;

public class HSPOCRequest {

    private String type;
    /**
     * Boxed ids default to 0L rather than null, though their setters accept null.
     */
    private Long packageId = 0L;
    /**
     * Field initializer, so the user id is read before the constructor body runs.
     */
    private String parentProfileId = AppPreferences.getInstance().getUserId();
    private Long categoryId = 0L;
    private Long serviceId = 0L;
    private double latitude;
    private double longitude;
    private int from;
    private int size;
    private String searchTerm;
    private String patientProfileId;

    private String pinCode;
    /**
     * pocType starts at 1; nothing else in this class changes it apart from setPocType.
     */
    private int pocType = 1;
    private List<Long> pocIdList;
    private long pocId;
    private Boolean homeCollections = Boolean.FALSE;
    private long brandId;
    private boolean specialDiagnosticPartner;
    private List<Long> serviceIdList;

    public HSPOCRequest() {
        // Each coordinate falls back to 0.0 when the filter, its address, its location or its
        // LatLng is missing, so a user with no saved location yields latitude 0.0 and longitude
        // 0.0.
        FilterPreference preference = AppPreferences.getInstance().getDoctorFilter();
        this.latitude = preference != null && preference.address != null && preference.address.location != null && preference.address.location.getLatLng() != null ? preference.address.location.getLatLng().latitude : 0.0;
        // The filter is fetched again before each field, so each value comes from its own call to
        // getDoctorFilter.
        preference = AppPreferences.getInstance().getDoctorFilter();
        this.longitude = preference != null && preference.address != null && preference.address.location != null && preference.address.location.getLatLng() != null ? preference.address.location.getLatLng().longitude : 0.0;
        preference = AppPreferences.getInstance().getDoctorFilter();
        // Null when the filter or its address is absent, otherwise the address's pinCode as
        // stored.
        this.pinCode = preference != null && preference.address != null ? preference.address.pinCode : null;
        // Wrapped in a one-element list only when the stored POC id is positive: 7 gives [7], 0
        // gives null; pocId on the next line keeps the raw value either way.
        this.pocIdList = AppPreferences.getInstance().getPocId() > 0 ? CollectionsKt.arrayListOf(AppPreferences.getInstance().getPocId()) : null;
        this.pocId = AppPreferences.getInstance().getPocId();
        this.brandId = AppPreferences.getInstance().getPocBrandId();
        // Overrides the field's false default, so every new request starts with this flag true.
        this.specialDiagnosticPartner = true;
        // size starts at 30 here, against 50 in HSServicesRequest; from is left at 0.
        this.size = 30;

    }

    public final long getBrandId() {
        return brandId;
    }

    public final Long getCategoryId() {
        return categoryId;
    }

    public final int getFrom() {
        return from;
    }

    /**
     * Boxed and may be null after setHomeCollections(null).
     */
    public final Boolean getHomeCollections() {
        return homeCollections;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final Long getPackageId() {
        return packageId;
    }

    public final String getParentProfileId() {
        return parentProfileId;
    }

    public final String getPatientProfileId() {
        return patientProfileId;
    }

    public final String getPinCode() {
        return pinCode;
    }

    public final long getPocId() {
        return pocId;
    }

    /**
     * Null when no positive POC id was stored and nothing was set.
     */
    public final List<Long> getPocIdList() {
        return pocIdList;
    }

    public final int getPocType() {
        return pocType;
    }

    public final String getSearchTerm() {
        return searchTerm;
    }

    public final Long getServiceId() {
        return serviceId;
    }

    public final List<Long> getServiceIdList() {
        return serviceIdList;
    }

    public final int getSize() {
        return size;
    }

    public final boolean getSpecialDiagnosticPartner() {
        return specialDiagnosticPartner;
    }

    public final String getType() {
        return type;
    }

    public final void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public final void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public final void setFrom(int from) {
        this.from = from;
    }

    public final void setHomeCollections(Boolean homeCollections) {
        this.homeCollections = homeCollections;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public final void setParentProfileId(String parentProfileId) {
        this.parentProfileId = parentProfileId;
    }

    public final void setPatientProfileId(String patientProfileId) {
        this.patientProfileId = patientProfileId;
    }

    public final void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public final void setPocId(long pocId) {
        this.pocId = pocId;
    }

    public final void setPocIdList(List<Long> pocIdList) {
        this.pocIdList = pocIdList;
    }

    public final void setPocType(int pocType) {
        this.pocType = pocType;
    }

    public final void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public final void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    public final void setServiceIdList(List<Long> serviceIdList) {
        this.serviceIdList = serviceIdList;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final void setSpecialDiagnosticPartner(boolean specialDiagnosticPartner) {
        this.specialDiagnosticPartner = specialDiagnosticPartner;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
