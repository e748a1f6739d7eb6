/*
 * Holds referral and app-link settings: store URLs, a message, a link, a dynamic link base, and
 * the app ids and scheme for Android and iOS. Each private field has a final getter and setter.
 * The no-argument and mask constructors both delegate to the ten-argument one, so all field
 * assignment happens in one place.
 */
package com.dranetor.consumer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ReferralInfo {

    /**
     * All ten fields are private and reached through the final accessors below; Gson still fills
     * them by reflection using the field names as JSON keys.
     */
    private String referralDetails;

    private String playStoreUrl;

    private String appStoreUrl;

    private String referralMessage;

    private String link;

    private String dynamicBaseUrl;

    private String iOSAppStoreID;

    private String androidPackageName;

    private String iOSBundleId;

    private String customScheme;

    /**
     * Leaves all ten fields null; it also gives Gson a no-argument constructor to call.
     */
    public ReferralInfo(){
         this(null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Assigns each argument as given; any of them may be null.
     */
    public ReferralInfo(String referralDetails, String playStoreUrl, String appStoreUrl, String referralMessage, String link, String dynamicBaseUrl, String iOSAppStoreID, String androidPackageName, String iOSBundleId, String customScheme) {
        super();
        this.referralDetails = referralDetails;
        this.playStoreUrl = playStoreUrl;
        this.appStoreUrl = appStoreUrl;
        this.referralMessage = referralMessage;
        this.link = link;
        this.dynamicBaseUrl = dynamicBaseUrl;
        this.iOSAppStoreID = iOSAppStoreID;
        this.androidPackageName = androidPackageName;
        this.iOSBundleId = iOSBundleId;
        this.customScheme = customScheme;
    }

    /**
     * Accessors are final, so VersionDetail and any other subclass inherit them unchanged.
     */
    public final String getReferralDetails() {
        return this.referralDetails;
    }

    public final void setReferralDetails(String referralDetails) {
        this.referralDetails = referralDetails;
    }

    public final String getPlayStoreUrl() {
        return this.playStoreUrl;
    }

    public final void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    public final String getAppStoreUrl() {
        return this.appStoreUrl;
    }

    public final void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public final String getReferralMessage() {
        return this.referralMessage;
    }

    public final void setReferralMessage(String referralMessage) {
        this.referralMessage = referralMessage;
    }

    public final String getLink() {
        return this.link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getDynamicBaseUrl() {
        return this.dynamicBaseUrl;
    }

    public final void setDynamicBaseUrl(String dynamicBaseUrl) {
        this.dynamicBaseUrl = dynamicBaseUrl;
    }

    /**
     * The accessor spells IOS in capitals, but Gson keys on the field name iOSAppStoreID, not on
     * the getter.
     */
    public final String getIOSAppStoreID() {
        return this.iOSAppStoreID;
    }

    public final void setIOSAppStoreID(String iOSAppStoreID) {
        this.iOSAppStoreID = iOSAppStoreID;
    }

    public final String getAndroidPackageName() {
        return this.androidPackageName;
    }

    public final void setAndroidPackageName(String androidPackageName) {
        this.androidPackageName = androidPackageName;
    }

    public final String getIOSBundleId() {
        return this.iOSBundleId;
    }

    public final void setIOSBundleId(String iOSBundleId) {
        this.iOSBundleId = iOSBundleId;
    }

    public final String getCustomScheme() {
        return this.customScheme;
    }

    public final void setCustomScheme(String customScheme) {
        this.customScheme = customScheme;
    }

    // Each set bit of defaultsMask replaces the matching argument with null.
    public ReferralInfo(String referralDetails, String playStoreUrl, String appStoreUrl, String referralMessage, String link, String dynamicBaseUrl, String iOSAppStoreID, String androidPackageName, String iOSBundleId, String customScheme, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits follow parameter order, so mask 5 (1 + 4) nulls referralDetails and appStoreUrl,
        // and 1023 nulls all ten; the marker argument is not read.
        this((defaultsMask & 1) != 0 ? null : referralDetails,
                (defaultsMask & 2) != 0 ? null : playStoreUrl,
                (defaultsMask & 4) != 0 ? null : appStoreUrl,
                (defaultsMask & 8) != 0 ? null : referralMessage,
                (defaultsMask & 16) != 0 ? null : link,
                (defaultsMask & 32) != 0 ? null : dynamicBaseUrl,
                (defaultsMask & 64) != 0 ? null : iOSAppStoreID,
                (defaultsMask & 128) != 0 ? null : androidPackageName,
                (defaultsMask & 256) != 0 ? null : iOSBundleId,
                (defaultsMask & 512) != 0 ? null : customScheme);
    }
}
