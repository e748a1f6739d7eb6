/*
 * Extends Product with detail data: description, other-information, disclaimer and warranty blocks
 * as DisplayDescription lists, image URLs, packing data, a parent category, a brand and a
 * manufacturer. The constructor holds the only logic, and the defaults it sets reach every
 * subclass, since BaseMedicineDetails, PrescriptionMedicineDetails and Pharmacy call it
 * implicitly. Two transient flags hold selection state and are skipped by Gson's default settings.
 */
package com.dranetor.consumer.product.model;

import com.dranetor.consumer.profile.model.Address;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails extends Product {
    private List<DisplayDescription> detailedDescriptionList;

    private String brandName;

    private List<DisplayDescription> otherInformationList;

    private List<DisplayDescription> disclaimers;

    /**
     * The only list here that gets a non-null starting value, while the DisplayDescription lists
     * start null.
     */
    private List<String> imageURLs;

    /**
     * Separate from the PackagingInformation held by Product, and each of the two is set and read
     * through its own accessors.
     */
    private PackingInformation packingInformation;

    private ProductCategory parentCategory;

    private List<DisplayDescription> warrantyDetails;

    private Address manufacturerAddress;

    private String manufacturerName;

    /**
     * Both flags are transient and Gson's default settings skip them, so an object built from JSON
     * keeps the constructor's values: true for this one and false for isQuantityOptionEnable.
     */
    private transient  boolean isSelectedForReturn;

    private transient  boolean isQuantityOptionEnable;

    public ProductDetails() {
        // An empty list, so getImageURLs() returns a list rather than null on a new object. When
        // the JSON carries imageURLs, the deserialized list replaces this one after the
        // constructor has run.
        this.imageURLs = (List)(new ArrayList());
        // Every new object starts selected for return, including one built from JSON, because this
        // field is transient.
        this.isSelectedForReturn = true;
    }

    public final List<DisplayDescription> getDetailedDescriptionList() {
        return this.detailedDescriptionList;
    }

    public final void setDetailedDescriptionList(List<DisplayDescription> detailedDescriptionList) {
        this.detailedDescriptionList = detailedDescriptionList;
    }

    public final String getBrandName() {
        return this.brandName;
    }

    public final void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public final List<DisplayDescription> getOtherInformationList() {
        return this.otherInformationList;
    }

    public final void setOtherInformationList(List<DisplayDescription> otherInformationList) {
        this.otherInformationList = otherInformationList;
    }

    public final List<DisplayDescription> getDisclaimers() {
        return this.disclaimers;
    }

    public final void setDisclaimers(List<DisplayDescription> disclaimers) {
        this.disclaimers = disclaimers;
    }

    public final List<String> getImageURLs() {
        return this.imageURLs;
    }

    /**
     * Replaces the list by reference, so passing null makes getImageURLs() return null.
     */
    public final void setImageURLs(List<String> imageURLs) {
        this.imageURLs = imageURLs;
    }

    public final PackingInformation getPackingInformation() {
        return this.packingInformation;
    }

    public final void setPackingInformation(PackingInformation packingInformation) {
        this.packingInformation = packingInformation;
    }

    public final ProductCategory getParentCategory() {
        return this.parentCategory;
    }

    public final void setParentCategory(ProductCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    public final List<DisplayDescription> getWarrantyDetails() {
        return this.warrantyDetails;
    }

    public final void setWarrantyDetails(List<DisplayDescription> warrantyDetails) {
        this.warrantyDetails = warrantyDetails;
    }

    public final Address getManufacturerAddress() {
        return this.manufacturerAddress;
    }

    public final void setManufacturerAddress(Address manufacturerAddress) {
        this.manufacturerAddress = manufacturerAddress;
    }

    public final String getManufacturerName() {
        return this.manufacturerName;
    }

    public final void setManufacturerName(String manufacturerName) {
        this.manufacturerName = manufacturerName;
    }

    public final boolean isSelectedForReturn() {
        return this.isSelectedForReturn;
    }

    public final void setSelectedForReturn(boolean isSelectedForReturn) {
        this.isSelectedForReturn = isSelectedForReturn;
    }

    public final boolean isQuantityOptionEnable() {
        return this.isQuantityOptionEnable;
    }

    public final void setQuantityOptionEnable(boolean isQuantityOptionEnable) {
        this.isQuantityOptionEnable = isQuantityOptionEnable;
    }
}
