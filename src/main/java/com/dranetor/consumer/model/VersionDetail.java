/*
 * App version info and feature switches on top of the inherited referral settings.
 */
package com.dranetor.consumer.model;

import com.google.gson.annotations.SerializedName;

public class VersionDetail extends ReferralInfo {
    /**
     * Not final and never assigned, so it starts at 0 and the two below become 1 and 2 in
     * declaration order.
     */
    public static int UPDATE_TYPE_NOT_AVAILABLE;
    public static int UPDATE_TYPE_UPDATE_AVAILABLE = UPDATE_TYPE_NOT_AVAILABLE + 1;
    public static int UPDATE_TYPE_FORCE_UPDATE = UPDATE_TYPE_UPDATE_AVAILABLE + 1;

    /**
     * JSON appVersionCode and appVersionName fill versionCode and versionName.
     */
    @SerializedName("appVersionCode")
    public long versionCode;
    @SerializedName("appVersionName")
    public String versionName;
    public int updateType;

    public boolean enablePrivilegePurchage;
    public boolean productEnable;
    public String loginRequiredMessage;
    public String loginScreenMessage;

    public boolean prescriptionPharmacyHomeDeliveryEnabled;
    public boolean prescriptionPharmacyWalkinEnabled;
    public boolean prescriptionDiagnosticHomeDeliveryEnabled;
    public boolean prescriptionDiagnosticWalkinEnabled;
    public boolean testEnable;
    public boolean walletEnabled;
}
