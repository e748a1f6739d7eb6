/*
 * Request for service listings whose defaults come from two places: field initializers copy
 * brandId and pocId from AppPreferences, then the constructor body takes the pin code from the
 * saved doctor filter and sets size to 50. Four department id lists are written under the JSON
 * keys departmentIdList1 to departmentIdList4, as the SerializedName annotations give, and every
 * list field starts null. Unlike HSPOCRequest, this class keeps the POC id only as a single value
 * and never wraps it in a list.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.hsservices.doctor.model.FilterPreference;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HSServicesRequest {

    /**
     * Read when the instance is created; later preference changes do not reach it.
     */
    private long brandId = AppPreferences.getInstance().getPocBrandId();
    private long categoryId;
    private long packageId;
    private long serviceId;
    private String searchTerm;

    private String pinCode;
    /**
     * Boxed, starting FALSE; setHomeCollections(null) makes getHomeCollections return null.
     */
    private Boolean homeCollections = Boolean.FALSE;
    private long pocId = AppPreferences.getInstance().getPocId();
    private int from;
    private int size;
    /**
     * Starts false; only setPopularOnly changes it.
     */
    private boolean popularOnly;
    /**
     * Java names end in List1 to List4 while the keys end in IdList1 to IdList4; renaming a field
     * keeps its key, but changing the annotation changes the JSON.
     */
    @SerializedName("departmentIdList1")
    private List<Long> departmentList1;
    @SerializedName("departmentIdList2")
    private List<Long> departmentList2;
    @SerializedName("departmentIdList3")
    private List<Long> departmentList3;
    @SerializedName("departmentIdList4")
    private List<Long> departmentList4;
    /**
     * Starts null; setServiceIdList stores the caller's list as is.
     */
    private List<Long> serviceIdList;

    public HSServicesRequest() {
        FilterPreference preference = AppPreferences.getInstance().getDoctorFilter();
        // Null when no filter or no address is saved.
        this.pinCode = preference != null && preference.address != null ? preference.address.pinCode : null;
        // Overrides the int default of 0; from stays 0.
        this.size = 50;
    }

    public final long getBrandId() {
        return brandId;
    }

    public final long getCategoryId() {
        return categoryId;
    }

    /**
     * All four department getters return the stored list itself, or null if never set.
     */
    public final List<Long> getDepartmentList1() {
        return departmentList1;
    }

    public final List<Long> getDepartmentList2() {
        return departmentList2;
    }

    public final List<Long> getDepartmentList3() {
        return departmentList3;
    }

    public final List<Long> getDepartmentList4() {
        return departmentList4;
    }

    public final int getFrom() {
        return from;
    }

    public final Boolean getHomeCollections() {
        return homeCollections;
    }

    public final long getPackageId() {
        return packageId;
    }

    public final String getPinCode() {
        return pinCode;
    }

    public final long getPocId() {
        return pocId;
    }

    public final boolean getPopularOnly() {
        return popularOnly;
    }

    public final String getSearchTerm() {
        return searchTerm;
    }

    public final long getServiceId() {
        return serviceId;
    }

    public final List<Long> getServiceIdList() {
        return serviceIdList;
    }

    public final int getSize() {
        return size;
    }

    public final void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final void setDepartmentList1(List<Long> departmentList1) {
        this.departmentList1 = departmentList1;
    }

    public final void setDepartmentList2(List<Long> departmentList2) {
        this.departmentList2 = departmentList2;
    }

    public final void setDepartmentList3(List<Long> departmentList3) {
        this.departmentList3 = departmentList3;
    }

    public final void setDepartmentList4(List<Long> departmentList4) {
        this.departmentList4 = departmentList4;
    }

    public final void setFrom(int from) {
        this.from = from;
    }

    public final void setHomeCollections(Boolean homeCollections) {
        this.homeCollections = homeCollections;
    }

    public final void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public final void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public final void setPocId(long pocId) {
        this.pocId = pocId;
    }

    public final void setPopularOnly(boolean popularOnly) {
        this.popularOnly = popularOnly;
    }

    public final void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public final void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public final void setServiceIdList(List<Long> serviceIdList) {
        this.serviceIdList = serviceIdList;
    }

    public final void setSize(int size) {
        this.size = size;
    }
}
