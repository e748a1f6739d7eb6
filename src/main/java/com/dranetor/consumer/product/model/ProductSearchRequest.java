/*
 * Carries the inputs of a product search as a mutable bean: a search term, which kind of search to
 * run, a result window and filter ids, plus constant codes for the two int kind fields. The Gson
 * annotation shows it is written to or read from JSON, where field names act as keys.
 */
package com.dranetor.consumer.product.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProductSearchRequest {

    public static final Companion Companion = new Companion(null);

    /**
     * Codes for aliasSearchType run 1 to 7 and codes for searchCriteria run 1 to 3. Both fields
     * start at 0, which matches none of them, until a setter is called.
     */
    public static final int ALIAS_SEARCH_TYPE_CLINICAL_EXAMINATION = 6;
    public static final int ALIAS_SEARCH_TYPE_DIAGNOSIS = 5;
    public static final int ALIAS_SEARCH_TYPE_DOCTOR = 2;
    public static final int ALIAS_SEARCH_TYPE_NON_MEDICATION = 7;
    public static final int ALIAS_SEARCH_TYPE_PHARMACY = 1;
    public static final int ALIAS_SEARCH_TYPE_SUPPLIER = 3;
    public static final int ALIAS_SEARCH_TYPE_SYMPTOMS = 4;
    public static final int SEARCH_CRITERIA_GENERIC_NAME = 3;
    public static final int SEARCH_CRITERIA_PROD_CODE = 1;
    public static final int SEARCH_CRITERIA_PROD_NAME = 2;
    private int aliasSearchType;
    /**
     * Read from the AppPreferences singleton once per new instance, so a later change to that
     * preference does not reach requests already built.
     */
    private long brandId = AppPreferences.getInstance().getPocBrandId();
    private long favPartnerPocId;
    private int from;
    private long id;
    /**
     * Gson reads and writes this flag under the JSON key isPriceFiltered, so renaming the field
     * leaves the wire name unchanged; it starts as true.
     */
    @SerializedName("isPriceFiltered")
    private boolean purchaseEnabled = true;
    private int searchCriteria;
    private String searchTerm;
    /**
     * Both size and from are unchecked ints, so a zero or negative value is passed on as is.
     */
    private int size = 80;

    public final int getAliasSearchType() {
        return this.aliasSearchType;
    }

    public final long getBrandId() {
        return this.brandId;
    }

    public final long getFavPartnerPocId() {
        return this.favPartnerPocId;
    }

    public final int getFrom() {
        return this.from;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean getPurchaseEnabled() {
        return this.purchaseEnabled;
    }

    public final int getSearchCriteria() {
        return this.searchCriteria;
    }

    public final String getSearchTerm() {
        return this.searchTerm;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setAliasSearchType(int aliasSearchType) {
        this.aliasSearchType = aliasSearchType;
    }

    public final void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public final void setFavPartnerPocId(long favPartnerPocId) {
        this.favPartnerPocId = favPartnerPocId;
    }

    public final void setFrom(int from) {
        this.from = from;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPurchaseEnabled(boolean purchaseEnabled) {
        this.purchaseEnabled = purchaseEnabled;
    }

    public final void setSearchCriteria(int searchCriteria) {
        this.searchCriteria = searchCriteria;
    }

    public final void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The private constructor keeps other code from creating a Companion; this overload takes
         * an unused DefaultConstructorMarker, called with null above, and delegates to it so the
         * static field can be built.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
