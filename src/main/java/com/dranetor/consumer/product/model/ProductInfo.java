/*
 * Groups a list of Pharmacy entries with the doctor id and profile, which are the fields that go
 * into JSON. Transient fields alongside them hold advice ids, prices, the applied package, the
 * patient profile id and the selected address. An instance initializer fills the patient profile
 * id from AppPreferences and sets a default package id and delivery price on every construction.
 * The accessors only store and return values, and no price is computed here, so finalPrice and
 * totalNetPrice hold whatever callers set.
 */
package com.dranetor.consumer.product.model;

import com.dranetor.consumer.profile.model.Address;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.util.AppPreferences;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ProductInfo {
        private transient long adviceId;

        private transient int adviceSubType;

        private transient double deliveryPrice;

        private long doctorId;

        private transient double finalPrice;



        private transient String packageAppliedName;

        private transient double packageDiscountPrice;

        /**
         * A boxed Long that the initializer sets to 0, so it stays non-null unless
         * setPackagedId(null) is called.
         */
        private transient Long packagedId;

        private transient String patientProfileId;

        /**
         * Gson reads and writes this list under the JSON key pharmacytaxes rather than
         * pharmacyList.
         */
        @SerializedName(
                value = "pharmacytaxes"
        )
        private List<Pharmacy> pharmacyList;

        private Profile profile;

        private transient Address selectedAddress;

        private transient double totalNetPrice;

        public final long getAdviceId() {
            return this.adviceId;
        }

        public final void setAdviceId(long adviceId) {
            this.adviceId = adviceId;
        }

        public final int getAdviceSubType() {
            return this.adviceSubType;
        }

        public final void setAdviceSubType(int adviceSubType) {
            this.adviceSubType = adviceSubType;
        }

        public final double getDeliveryPrice() {
            return this.deliveryPrice;
        }

        public final void setDeliveryPrice(double deliveryPrice) {
            this.deliveryPrice = deliveryPrice;
        }

        public final long getDoctorId() {
            return this.doctorId;
        }

        public final void setDoctorId(long doctorId) {
            this.doctorId = doctorId;
        }

        public final double getFinalPrice() {
            return this.finalPrice;
        }

        public final void setFinalPrice(double finalPrice) {
            this.finalPrice = finalPrice;
        }

        public final String getPackageAppliedName() {
            return this.packageAppliedName;
        }

        public final void setPackageAppliedName(String packageAppliedName) {
            this.packageAppliedName = packageAppliedName;
        }

        public final double getPackageDiscountPrice() {
            return this.packageDiscountPrice;
        }

        public final void setPackageDiscountPrice(double packageDiscountPrice) {
            this.packageDiscountPrice = packageDiscountPrice;
        }

        public final Long getPackagedId() {
            return this.packagedId;
        }

        public final void setPackagedId(Long packagedId) {
            this.packagedId = packagedId;
        }

        public final String getPatientProfileId() {
            return this.patientProfileId;
        }

        public final void setPatientProfileId(String patientProfileId) {
            this.patientProfileId = patientProfileId;
        }

        public final List<Pharmacy> getPharmacyList() {
            return this.pharmacyList;
        }

        public final void setPharmacyList(List<Pharmacy> pharmacyList) {
            this.pharmacyList = pharmacyList;
        }

        public final Profile getProfile() {
            return this.profile;
        }

        public final void setProfile(Profile profile) {
            this.profile = profile;
        }

        public final Address getSelectedAddress() {
            return this.selectedAddress;
        }

        public final void setSelectedAddress(Address selectedAddress) {
            this.selectedAddress = selectedAddress;
        }

        public final double getTotalNetPrice() {
            return this.totalNetPrice;
        }

        public final void setTotalNetPrice(double totalNetPrice) {
            this.totalNetPrice = totalNetPrice;
        }

        {
            // This instance initializer runs on every construction, right after the implicit
            // super() call, even though it is written after the methods. Because the user id is
            // read here, each new ProductInfo, including one that Gson builds through the
            // no-argument constructor, takes the id stored at that moment and relies on
            // AppPreferences.getInstance() being usable then.
            this.patientProfileId = AppPreferences.getInstance().getUserId();
            // A boxed zero, so getPackagedId() returns a non-null value on a new object.
            this.packagedId = (Long)0L;
            // A default delivery price of 49.0. The field is transient, so JSON never overrides
            // it, and it changes only through setDeliveryPrice.
            this.deliveryPrice = 49.0D;
        }
    }
