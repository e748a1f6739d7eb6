/*
 * Carries filter and sort options, most with defaults. Field initializers read profileId, brandId,
 * pocId and pocIdList from AppPreferences each time an instance is created, while experience
 * range, fee and distance start at fixed numbers. Callers adjust fields through the setters, which
 * store values as given with no range or consistency checks. distance is transient, so Gson and
 * Java serialization both leave it out whatever value it holds.
 */
package com.dranetor.consumer.hsservices.model;

import com.dranetor.consumer.advise.model.BaseCategoryServiceRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

/**
 * This model represents filtering parameters for booking session of doctor
 */

public final class CategoryServiceRequest extends BaseCategoryServiceRequest {

    /**
     * Read once at construction; a later change of the stored user id does not reach an existing
     * instance.
     */
    private String profileId = AppPreferences.getInstance().getUserId();
    private long categoryId;
    private long packageId;
    private long serviceId;
    private String serviceName;

    private long brandId = AppPreferences.getInstance().getPocBrandId();
    /**
     * Boxed, so setBrandDoctorsOnly(null) is accepted and getBrandDoctorsOnly may then return
     * null; unboxing that result would throw.
     */
    private Boolean brandDoctorsOnly = Boolean.FALSE;
    private boolean timeConsidered = true;
    /**
     * Keeps the raw stored id even when it is 0 or negative, unlike pocIdList below.
     */
    private long pocId = AppPreferences.getInstance().getPocId();
    /**
     * A one-element list only when the stored POC id is positive: id 42 gives [42], id 0 gives
     * null. Setting pocId later does not rebuild this list.
     */
    private List<Long> pocIdList = AppPreferences.getInstance().getPocId() > 0 ? CollectionsKt.arrayListOf(AppPreferences.getInstance().getPocId()) : null;

    private transient int distance = 200;
    /**
     * Experience defaults span 1 to 70; nothing enforces that the minimum stays at or below the
     * maximum.
     */
    private int minExperience = 1;
    private int maxExperience = 70;
    private int consultationFee = 5000;
    private boolean participatePhysically;
    private boolean participateVideoLater;
    /**
     * Starts empty rather than null, but setLanguageIdList can replace it with null.
     */
    private List<Long> languageIdList = new ArrayList<>();
    private String genderFilter;

    /**
     * Four independent flags, all false by default; the class does not stop both directions, or
     * both price and experience, from being set together.
     */
    private boolean sortExperienceDesc;
    private boolean sortExperienceAsc;
    private boolean sortPriceDesc;
    private boolean sortPriceAsc;

    public final Boolean getBrandDoctorsOnly() {
        return brandDoctorsOnly;
    }

    public final long getBrandId() {
        return brandId;
    }

    public final long getCategoryId() {
        return categoryId;
    }

    public final int getConsultationFee() {
        return consultationFee;
    }

    public final int getDistance() {
        return distance;
    }

    public final String getGenderFilter() {
        return genderFilter;
    }

    /**
     * Returns the stored list itself, so adding to it changes this request.
     */
    public final List<Long> getLanguageIdList() {
        return languageIdList;
    }

    public final int getMaxExperience() {
        return maxExperience;
    }

    public final int getMinExperience() {
        return minExperience;
    }

    public final long getPackageId() {
        return packageId;
    }

    public final boolean getParticipatePhysically() {
        return participatePhysically;
    }

    public final boolean getParticipateVideoLater() {
        return participateVideoLater;
    }

    public final long getPocId() {
        return pocId;
    }

    /**
     * May be null, following the initializer rule on pocIdList.
     */
    public final List<Long> getPocIdList() {
        return pocIdList;
    }

    public final String getProfileId() {
        return profileId;
    }

    public final long getServiceId() {
        return serviceId;
    }

    public final String getServiceName() {
        return serviceName;
    }

    public final boolean getSortExperienceAsc() {
        return sortExperienceAsc;
    }

    public final boolean getSortExperienceDesc() {
        return sortExperienceDesc;
    }

    public final boolean getSortPriceAsc() {
        return sortPriceAsc;
    }

    public final boolean getSortPriceDesc() {
        return sortPriceDesc;
    }

    public final boolean getTimeConsidered() {
        return timeConsidered;
    }

    public final void setBrandDoctorsOnly(Boolean brandDoctorsOnly) {
        this.brandDoctorsOnly = brandDoctorsOnly;
    }

    public final void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final void setConsultationFee(int consultationFee) {
        this.consultationFee = consultationFee;
    }

    /**
     * Only changes the in-memory value; as a transient field it is not part of Gson output.
     */
    public final void setDistance(int distance) {
        this.distance = distance;
    }

    public final void setGenderFilter(String genderFilter) {
        this.genderFilter = genderFilter;
    }

    public final void setLanguageIdList(List<Long> languageIdList) {
        this.languageIdList = languageIdList;
    }

    public final void setMaxExperience(int maxExperience) {
        this.maxExperience = maxExperience;
    }

    public final void setMinExperience(int minExperience) {
        this.minExperience = minExperience;
    }

    public final void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public final void setParticipatePhysically(boolean participatePhysically) {
        this.participatePhysically = participatePhysically;
    }

    public final void setParticipateVideoLater(boolean participateVideoLater) {
        this.participateVideoLater = participateVideoLater;
    }

    /**
     * Changes only pocId; pocIdList keeps its earlier value, so callers keep the two in step
     * themselves.
     */
    public final void setPocId(long pocId) {
        this.pocId = pocId;
    }

    public final void setPocIdList(List<Long> pocIdList) {
        this.pocIdList = pocIdList;
    }

    public final void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public final void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    public final void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public final void setSortExperienceAsc(boolean sortExperienceAsc) {
        this.sortExperienceAsc = sortExperienceAsc;
    }

    public final void setSortExperienceDesc(boolean sortExperienceDesc) {
        this.sortExperienceDesc = sortExperienceDesc;
    }

    public final void setSortPriceAsc(boolean sortPriceAsc) {
        this.sortPriceAsc = sortPriceAsc;
    }

    public final void setSortPriceDesc(boolean sortPriceDesc) {
        this.sortPriceDesc = sortPriceDesc;
    }

    public final void setTimeConsidered(boolean timeConsidered) {
        this.timeConsidered = timeConsidered;
    }
}
