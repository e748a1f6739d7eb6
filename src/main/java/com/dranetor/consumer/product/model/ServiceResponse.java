/*
 * Describes one service with its category, parent service, images, notes, collection requirements
 * and separate home and walk-in price details, as a mutable bean that Gson fills through the
 * annotated keys. It also implements Comparable, so sorting a list of these orders them by
 * category name alone, ignoring case under Locale.ROOT rules. Services that share a category
 * compare as equal whatever their ids or names. Two transient flags hold local checked and
 * disabled state next to the mapped data.
 */
package com.dranetor.consumer.product.model;

import com.google.gson.annotations.SerializedName;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.hsservices.model.InvestigationPrice;

import java.util.List;
import java.util.Locale;

public class ServiceResponse extends BaseItem implements Comparable<ServiceResponse> {

    private String bannerImageUrl;
    private long categoryId;
    private String categoryName;
    private String description;
    private String detailsImageUrl;
    /**
     * transient keeps this flag out of Gson's default reflection-based mapping, so with default
     * settings it is neither sent nor received and a freshly parsed item holds false.
     */
    private transient boolean isDisable;
    /**
     * The annotation names the same key as the field, so the JSON key stays imageUrl even if the
     * field is renamed.
     */
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Also transient, so like isDisable it is skipped by Gson and changes only through setChecked.
     */
    private transient boolean isChecked;
    private InvestigationPrice homeOrderPriceDetails;
    private boolean nightFastingRequired;
    /**
     * Filled from the JSON key note, not noteList.
     */
    @SerializedName("note")
    private List<? extends AdviseDetailsResponse.Note> noteList;
    /**
     * Starts as false, but the boxed type lets setPackageSplitTest store null, so callers that
     * unbox getPackageSplitTest must allow for null.
     */
    private Boolean packageSplitTest = false;
    private long parentServiceId;
    private String parentServiceName;
    private boolean postPrandialCollection;
    private long serviceId;
    private String serviceName;
    private int specificGender;
    private String thumbnailImageUrl;
    private InvestigationPrice walkinOrderPriceDetails;

    /**
     * Compares categoryName in lower case using Locale.ROOT, so the order does not depend on the
     * device language. A null name on either side is treated as "", so a non-empty name sorts
     * after it. A null argument throws NullPointerException.
     */
    @Override
    public int compareTo(ServiceResponse serviceResponse) {
        // Null becomes the empty string before lowering, so two items without a category compare
        // as 0.
        String ownCategoryName = this.categoryName;
        if (ownCategoryName == null) {
            ownCategoryName = "";
        }
        Locale locale = Locale.ROOT;
        String lowerName = ownCategoryName.toLowerCase(locale);
        if (lowerName == null) {
            return 0;
        }
        String categoryName = serviceResponse.getCategoryName();
        String otherName = "";
        if (categoryName != null) {
            Locale locale2 = Locale.ROOT;
            String lowerCase = categoryName.toLowerCase(locale2);
            if (lowerCase != null) {
                otherName = lowerCase;
            }
        }
        // Plain String.compareTo on the lowered names, by UTF-16 code units. If this name is
        // "Blood" and the other is "abc", 'b' minus 'a' gives 1, so this item sorts after the
        // other. A name that is a prefix of the other sorts first.
        return lowerName.compareTo(otherName);
    }

    public final String getBannerImageUrl() {
        return this.bannerImageUrl;
    }

    public final long getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getDetailsImageUrl() {
        return this.detailsImageUrl;
    }

    public final InvestigationPrice getHomeOrderPriceDetails() {
        return this.homeOrderPriceDetails;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final boolean getNightFastingRequired() {
        return this.nightFastingRequired;
    }

    /**
     * The cast returns the same list object stored by setNoteList, typed as List<Note>. No copy is
     * made, so changes made through either reference are shared.
     */
    @SuppressWarnings("unchecked")
    public final List<AdviseDetailsResponse.Note> getNoteList() {
        return (List<AdviseDetailsResponse.Note>) noteList;
    }

    public final Boolean getPackageSplitTest() {
        return this.packageSplitTest;
    }

    public final long getParentServiceId() {
        return this.parentServiceId;
    }

    public final String getParentServiceName() {
        return this.parentServiceName;
    }

    public final boolean getPostPrandialCollection() {
        return this.postPrandialCollection;
    }

    public final long getServiceId() {
        return this.serviceId;
    }

    public final String getServiceName() {
        return this.serviceName;
    }

    public final int getSpecificGender() {
        return this.specificGender;
    }

    public final String getThumbnailImageUrl() {
        return this.thumbnailImageUrl;
    }

    public final InvestigationPrice getWalkinOrderPriceDetails() {
        return this.walkinOrderPriceDetails;
    }

    public final boolean isChecked() {
        return this.isChecked;
    }

    public final boolean isDisable() {
        return this.isDisable;
    }

    public final void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setDetailsImageUrl(String detailsImageUrl) {
        this.detailsImageUrl = detailsImageUrl;
    }

    public final void setDisable(boolean disable) {
        this.isDisable = disable;
    }

    /**
     * Home and walk-in prices are held in separate InvestigationPrice objects, each null until set
     * or parsed.
     */
    public final void setHomeOrderPriceDetails(InvestigationPrice investigationPrice) {
        this.homeOrderPriceDetails = investigationPrice;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setNightFastingRequired(boolean nightFastingRequired) {
        this.nightFastingRequired = nightFastingRequired;
    }

    public final void setNoteList(List<? extends AdviseDetailsResponse.Note> list) {
        this.noteList = list;
    }

    public final void setPackageSplitTest(Boolean packageSplitTest) {
        this.packageSplitTest = packageSplitTest;
    }

    public final void setParentServiceId(long parentServiceId) {
        this.parentServiceId = parentServiceId;
    }

    public final void setParentServiceName(String parentServiceName) {
        this.parentServiceName = parentServiceName;
    }

    public final void setPostPrandialCollection(boolean postPrandialCollection) {
        this.postPrandialCollection = postPrandialCollection;
    }

    public final void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public final void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public final void setSpecificGender(int specificGender) {
        this.specificGender = specificGender;
    }

    public final void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public final void setWalkinOrderPriceDetails(InvestigationPrice investigationPrice) {
        this.walkinOrderPriceDetails = investigationPrice;
    }
}
