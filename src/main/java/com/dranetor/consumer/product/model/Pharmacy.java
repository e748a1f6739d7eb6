/*
 * Represents a prescription medicine entry with city, state, usage, emergency and SOS data, on top
 * of every prescription, medicine, product and price field it inherits from its superclasses.
 * Nested stock entries use this same type through pharmacyStockList, so one entry can hold a tree
 * of further entries. ProductInfo carries a list of these.
 */
package com.dranetor.consumer.product.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Pharmacy extends PrescriptionMedicineDetails {
        private long cityId;

        /**
         * Gson maps this to the JSON key emergency, while isSOS has no annotation and so uses its
         * field name.
         */
        @SerializedName(
                value = "emergency"
        )
        private boolean isEmergency;

        private boolean isSOS;

        private List<Pharmacy> pharmacyStockList;

        private long stateId;

        /**
         * Starts as an empty list and, being transient, is never filled from JSON, so it stays
         * non-null unless setTimingPositionList is passed null.
         */
        private transient List<Integer> timingPositionList = (List)(new ArrayList());

        private String usage;

        public final long getCityId() {
            return this.cityId;
        }

        public final void setCityId(long cityId) {
            this.cityId = cityId;
        }

        public final boolean isEmergency() {
            return this.isEmergency;
        }

        public final void setEmergency(boolean isEmergency) {
            this.isEmergency = isEmergency;
        }

        public final List<Pharmacy> getPharmacyStockList() {
            return this.pharmacyStockList;
        }

        public final void setPharmacyStockList(List<Pharmacy> pharmacyStockList) {
            this.pharmacyStockList = pharmacyStockList;
        }

        public final long getStateId() {
            return this.stateId;
        }

        public final void setStateId(long stateId) {
            this.stateId = stateId;
        }

        public final List<Integer> getTimingPositionList() {
            return this.timingPositionList;
        }

        public final void setTimingPositionList(List<Integer> timingPositionList) {
            this.timingPositionList = timingPositionList;
        }

        public final String getUsage() {
            return this.usage;
        }

        public final void setUsage(String usage) {
            this.usage = usage;
        }

        public final boolean isSOS() {
            return this.isSOS;
        }

        public final void setSOS(boolean isSOS) {
            this.isSOS = isSOS;
        }
    }
