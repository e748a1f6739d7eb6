/*
 * Data class for one health package. It extends BasePackageResponse with prices, image links,
 * texts and nested lists, and has three nested types: Description for titled texts, Consultation
 * for included consultations per category with their services, and Benefit for a title with
 * feature lines. Everything is plain get and set: no getter computes or checks anything, and every
 * accessor is final, so subclasses cannot change them. The list fields start as empty lists, so a
 * fresh object never returns null from them; a setter, though, stores whatever it is given, null
 * included.
 */
package com.dranetor.consumer.packages.model;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A health package on sale: prices, pictures and texts of its details page, and the consultations,
 * tests and discounts it includes.
 */
public class PackageResponse extends BasePackageResponse {

    /**
     * The category id is a long and is 0 when never set; the name is null until set.
     */
    private long categoryId;
    private String categoryName;
    private String serviceLine;
    /**
     * Price before discount; PackageSearchAdapter shows it struck through only when it is greater
     * than finalPrice.
     */
    private double actualPrice;
    /**
     * Price the buyer pays, shown as rupees in the package rows; it is 0.0 when never set.
     */
    private double finalPrice;
    /**
     * Kept apart from the other two prices; nothing here derives it from them, so all three hold
     * exactly what was set.
     */
    private double discountPrice;
    /**
     * Row picture link; PackageSearchAdapter passes it through ImageUrls.withDensitySuffix before
     * loading it.
     */
    private String thumbnailImageUrl;
    private String bannerImageUrl;
    private String detailsImageUrl;
    private String description;
    private String buttonLabel;
    private String statusMessage;
    /** 1 for one person, 2 for a family (BasePackageResponse PACKAGE_TYPE_*). */
    private int packageType;
    /** Whether a personal doctor goes with the package (BasePackageResponse PERSONAL_DOCTOR_*). */
    private int personalDoctorType;
    /** Listed among the recommended packages. */
    private boolean isRecommendedPackage;
    /**
     * Each list starts empty and non-null; a setter replaces the list object instead of copying
     * its items.
     */
    private List<String> descriptionImageList = new ArrayList<>();
    private List<Description> benefitList = new ArrayList<>();
    private List<Description> descriptions = new ArrayList<>();
    private List<Description> usageList = new ArrayList<>();
    private List<Consultation> consultations = new ArrayList<>();
    /**
     * Starts empty, so a package with no discounts set reads as an empty list, not null.
     */
    private List<UserHsPackage.DiscountInstance> discountsList = new ArrayList<>();

    /**
     * A titled text of the details page: a benefit (with its icon), an included test or a usage
     * note.
     */
    public static class Description {
        /**
         * All three fields start null and nothing checks them, so a reader must allow for a
         * missing title, text or icon.
         */
        private String title;
        private String desc;
        private String icon;

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final String getDesc() {
            return desc;
        }

        public final void setDesc(String desc) {
            this.desc = desc;
        }

        public final String getIcon() {
            return icon;
        }

        public final void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Consultations included in the package for a category: 2 for test consultations, 3 for
     * specialists.
     */
    public static class Consultation {
        /**
         * The id and both counts start at 0, and the name at null, until the setters run.
         */
        private long categoryId;
        private String categoryName;
        private int freeCount;
        private int daysLimit;
        /**
         * Starts empty; setServiceList stores the given list itself, so later changes to that list
         * show here.
         */
        private List<CategoryItemResponse> serviceList = new ArrayList<>();

        public final long getCategoryId() {
            return categoryId;
        }

        public final void setCategoryId(long categoryId) {
            this.categoryId = categoryId;
        }

        public final String getCategoryName() {
            return categoryName;
        }

        public final void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public final int getFreeCount() {
            return freeCount;
        }

        public final void setFreeCount(int freeCount) {
            this.freeCount = freeCount;
        }

        public final int getDaysLimit() {
            return daysLimit;
        }

        public final void setDaysLimit(int daysLimit) {
            this.daysLimit = daysLimit;
        }

        /**
         * Returns the stored list, not a copy, so adding to it changes this consultation.
         */
        public final List<CategoryItemResponse> getServiceList() {
            return serviceList;
        }

        public final void setServiceList(List<CategoryItemResponse> serviceList) {
            this.serviceList = serviceList;
        }
    }

    /**
     * A benefit of a card or package, with its feature lines.
     */
    public static class Benefit {
        private String title;
        /**
         * Starts empty; setFeatures can replace it with null.
         */
        private List<String> features = new ArrayList<>();

        public final String getTitle() {
            return title;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final List<String> getFeatures() {
            return features;
        }

        public final void setFeatures(List<String> features) {
            this.features = features;
        }
    }

    public final long getCategoryId() {
        return categoryId;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final String getServiceLine() {
        return serviceLine;
    }

    public final void setServiceLine(String serviceLine) {
        this.serviceLine = serviceLine;
    }

    public final double getActualPrice() {
        return actualPrice;
    }

    public final void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public final double getFinalPrice() {
        return finalPrice;
    }

    public final void setFinalPrice(double finalPrice) {
        this.finalPrice = finalPrice;
    }

    public final double getDiscountPrice() {
        return discountPrice;
    }

    public final void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public final String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public final void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public final String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public final void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public final String getDetailsImageUrl() {
        return detailsImageUrl;
    }

    public final void setDetailsImageUrl(String detailsImageUrl) {
        this.detailsImageUrl = detailsImageUrl;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getButtonLabel() {
        return buttonLabel;
    }

    public final void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }

    public final void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public final int getPackageType() {
        return packageType;
    }

    public final void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public final int getPersonalDoctorType() {
        return personalDoctorType;
    }

    public final void setPersonalDoctorType(int personalDoctorType) {
        this.personalDoctorType = personalDoctorType;
    }

    /**
     * Follows the bean style for a boolean named with is: the getter keeps the field's name, and
     * the setter drops the is.
     */
    public final boolean isRecommendedPackage() {
        return isRecommendedPackage;
    }

    public final void setRecommendedPackage(boolean recommendedPackage) {
        isRecommendedPackage = recommendedPackage;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this package.
     */
    public final List<String> getDescriptionImageList() {
        return descriptionImageList;
    }

    public final void setDescriptionImageList(List<String> descriptionImageList) {
        this.descriptionImageList = descriptionImageList;
    }

    public final List<Description> getBenefitList() {
        return benefitList;
    }

    public final void setBenefitList(List<Description> benefitList) {
        this.benefitList = benefitList;
    }

    public final List<Description> getDescriptions() {
        return descriptions;
    }

    public final void setDescriptions(List<Description> descriptions) {
        this.descriptions = descriptions;
    }

    public final List<Description> getUsageList() {
        return usageList;
    }

    public final void setUsageList(List<Description> usageList) {
        this.usageList = usageList;
    }

    public final List<Consultation> getConsultations() {
        return consultations;
    }

    /**
     * Stores the given list as it is, so a null argument makes getConsultations return null.
     */
    public final void setConsultations(List<Consultation> consultations) {
        this.consultations = consultations;
    }

    public final List<UserHsPackage.DiscountInstance> getDiscountsList() {
        return discountsList;
    }

    /**
     * Stores the given list with no copy and no null check.
     */
    public final void setDiscountsList(List<UserHsPackage.DiscountInstance> discountsList) {
        this.discountsList = discountsList;
    }
}
