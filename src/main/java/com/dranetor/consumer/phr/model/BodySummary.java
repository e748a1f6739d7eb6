/*
 * Extends the profile model with health-summary data: a banner image URL, PHR modules read from
 * the phr JSON key, user reports, risk profiles and a PHRSummary of lifestyle flags and histories.
 * The nested FamilyHistory, RiskProfile and PHRSummary classes are plain holders with getters and
 * setters. Getters return the stored lists themselves, so changes made through them reach this
 * object.
 */
package com.dranetor.consumer.phr.model;

import com.dranetor.consumer.product.model.ServiceResponse;
import com.dranetor.consumer.profile.model.Profile;
import com.dranetor.consumer.reports.model.UserReport;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile BodySummary
 */

public final class BodySummary extends Profile {

    private String bannerImageUrl;
    /**
     * Gson fills this field from the JSON key phr, not from the field name.
     */
    @SerializedName(value = "phr")
    private List<? extends PHRModule> phrList;
    private List<? extends UserReport> reportList;
    /**
     * No initial value, so this stays null until setRiskProfileList is called or data fills it.
     */
    private List<BodySummary.RiskProfile> riskProfileList;
    /**
     * Starts as an empty PHRSummary rather than null; it becomes null only if null is set or read
     * into it.
     */
    private BodySummary.PHRSummary phrSummary = new BodySummary.PHRSummary();

    public final String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public final List<PHRModule> getPhrList() {
        // Unchecked cast from the wildcard list; no copy is made and the same list object is
        // returned.
        return (List<PHRModule>) phrList;
    }

    public final PHRSummary getPhrSummary() {
        return phrSummary;
    }

    public final List<UserReport> getReportList() {
        return (List<UserReport>) reportList;
    }

    public final List<BodySummary.RiskProfile> getRiskProfileList() {
        return riskProfileList;
    }

    public final void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    /**
     * Any list of PHRModule subtypes is accepted and stored as given, not copied.
     */
    public final void setPhrList(List<? extends PHRModule> phrList) {
        this.phrList = phrList;
    }

    public final void setPhrSummary(BodySummary.PHRSummary phrSummary) {
        this.phrSummary = phrSummary;
    }

    public final void setReportList(List<? extends UserReport> reportList) {
        this.reportList = reportList;
    }

    public final void setRiskProfileList(List<BodySummary.RiskProfile> riskProfileList) {
        this.riskProfileList = riskProfileList;
    }

    /**
     * Family History model
     * */
    public static final class FamilyHistory {

        private String familyMemmber;
        private String history;

        public final String getFamilyMemmber() {
            return familyMemmber;
        }

        public final String getHistory() {
            return history;
        }

        public final void setFamilyMemmber(String familyMemmber) {
            this.familyMemmber = familyMemmber;
        }

        public final void setHistory(String history) {
            this.history = history;
        }
    }

    /**
     * Unlike the other nested classes this one is not static, so creating a RiskProfile with new
     * needs an enclosing BodySummary instance.
     */
    public final class RiskProfile {

        /**
         * Kept as a wildcard list; getServiceDetailList casts it without copying.
         */
        private List<? extends ServiceResponse> serviceDetailList;

        private String symptomInline;

        /**
         * A primitive int, so it reads 0 until set.
         */
        private int symptomInlineId;

        private String symptomInlineMsg;

        public final List<ServiceResponse> getServiceDetailList() {
            return (List<ServiceResponse>) serviceDetailList;
        }

        public final String getSymptomInline() {
            return symptomInline;
        }

        public final int getSymptomInlineId() {
            return symptomInlineId;
        }

        public final String getSymptomInlineMsg() {
            return symptomInlineMsg;
        }

        public final void setServiceDetailList(List<? extends ServiceResponse> serviceDetailList) {
            this.serviceDetailList = serviceDetailList;
        }

        public final void setSymptomInline(String symptomInline) {
            this.symptomInline = symptomInline;
        }

        public final void setSymptomInlineId(int symptomInlineId) {
            this.symptomInlineId = symptomInlineId;
        }

        public final void setSymptomInlineMsg(String symptomInlineMsg) {
            this.symptomInlineMsg = symptomInlineMsg;
        }
    }

    /**
     * PHR Summary
     * */
    public static final class PHRSummary {

        /**
         * Has no initial value and stays null until set, unlike familyHistoryList, which starts as
         * an empty list.
         */
        private List<String> historyList;
        private String hospitalizationHistory;
        private String surgicalHistory;
        /**
         * The three flags default to false; their getters keep the is prefix while the setters
         * drop it.
         */
        private boolean isAlcholic;
        private boolean isLazy;
        private boolean isSmoker;
        /**
         * Starts empty, so getFamilyHistoryList is non-null until a null list is set.
         */
        private List<BodySummary.FamilyHistory> familyHistoryList = new ArrayList<>();

        public final List<BodySummary.FamilyHistory> getFamilyHistoryList() {
            return this.familyHistoryList;
        }

        public final List<String> getHistoryList() {
            return historyList;
        }

        public final String getHospitalizationHistory() {
            return hospitalizationHistory;
        }

        public final String getSurgicalHistory() {
            return surgicalHistory;
        }

        public final boolean isAlcholic() {
            return isAlcholic;
        }

        public final boolean isLazy() {
            return isLazy;
        }

        public final boolean isSmoker() {
            return isSmoker;
        }

        public final void setAlcholic(boolean isAlcholic) {
            this.isAlcholic = isAlcholic;
        }

        public final void setFamilyHistoryList(List<BodySummary.FamilyHistory> familyHistoryList) {
            this.familyHistoryList = familyHistoryList;
        }

        public final void setHistoryList(List<String> historyList) {
            this.historyList = historyList;
        }

        public final void setHospitalizationHistory(String hospitalizationHistory) {
            this.hospitalizationHistory = hospitalizationHistory;
        }

        public final void setLazy(boolean isLazy) {
            this.isLazy = isLazy;
        }

        public final void setSmoker(boolean isSmoker) {
            this.isSmoker = isSmoker;
        }

        public final void setSurgicalHistory(String surgicalHistory) {
            this.surgicalHistory = surgicalHistory;
        }
    }
}
