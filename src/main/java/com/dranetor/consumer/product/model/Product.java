/*
 * Describes a catalogue product by its id, name, category, description, rating, stock, packaging,
 * attributes and a flag, on top of the price and quantity fields inherited from BaseItem.
 * ProductDetails extends it with display and manufacturer data. The accessors only store and
 * return values. genericName is transient, so code sets it rather than JSON.
 */
package com.dranetor.consumer.product.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Product extends BaseItem {
    /**
     * Gson uses the JSON key flag for this field. It is a Boolean that starts as false, but it can
     * hold null after setFlag(null), so unboxing the result of isFlag() needs a null check.
     */
    @SerializedName(
            value = "flag"
    )
    private Boolean isFlag = false;

    /**
     * Uses a wildcard value type so that any map with String keys can be stored. getAttributesMap
     * returns this same map cast to Map<String, Object>, without copying it.
     */
    private Map<String, ? extends Object> attributesMap;

    private long categoryId;

    private String categoryName;

    private PackagingInformation packagingInformation;

    private String productDescription;

    private long productId;

    private float rating;

    private String referenceId;

    private boolean rxDrug;

    private StockDetails stockDetails;

    /**
     * Transient, so under Gson's default settings it never comes from or goes into JSON, and it
     * stays null until setGenericName is called.
     */
    private transient String genericName;

    private String productName;

    public final String getGenericName() {
        return this.genericName;
    }

    public final void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public final String getProductName() {
        return this.productName;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    public final Boolean isFlag() {
        return this.isFlag;
    }

    public final void setFlag(Boolean isFlag) {
        this.isFlag = isFlag;
    }

    public final Map<String, Object> getAttributesMap() {
        return (Map) this.attributesMap;
    }

    public final void setAttributesMap(Map<String, ? extends Object> attributesMap) {
        this.attributesMap = attributesMap;
    }

    public final long getCategoryId() {
        return this.categoryId;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final PackagingInformation getPackagingInformation() {
        return this.packagingInformation;
    }

    public final void setPackagingInformation(PackagingInformation packagingInformation) {
        this.packagingInformation = packagingInformation;
    }

    public final String getProductDescription() {
        return this.productDescription;
    }

    public final void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public final long getProductId() {
        return this.productId;
    }

    public final void setProductId(long productId) {
        this.productId = productId;
    }

    public final float getRating() {
        return this.rating;
    }

    public final void setRating(float rating) {
        this.rating = rating;
    }

    public final String getReferenceId() {
        return this.referenceId;
    }

    public final void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * A boolean getter named getRxDrug rather than isRxDrug, while JSON uses the field name
     * rxDrug.
     */
    public final boolean getRxDrug() {
        return this.rxDrug;
    }

    public final void setRxDrug(boolean rxDrug) {
        this.rxDrug = rxDrug;
    }

    public final StockDetails getStockDetails() {
        return this.stockDetails;
    }

    public final void setStockDetails(StockDetails stockDetails) {
        this.stockDetails = stockDetails;
    }
}
