/*
 * Holds counts and string lists for a user's consultations, packages and reports, plus separate
 * recent counts for each kind. Fields default to 0 or null until set.
 */
package com.dranetor.consumer.dashboard.model;

import java.util.List;

/**
 * This is the data model class for
 * Dash Board User Data
 */

public final class DashboardUserData {
    /**
     * Set independently of consultationList. Nothing here derives it from the list size or keeps
     * the two in sync, and the same applies to packageCount and reportCount.
     */
    private int consultationCount;
    private List<String> consultationList;
    private int packageCount;
    /**
     * Recent counts are separate stored values. Nothing here checks them against the totals.
     */
    private int recentConsultationCount;
    private int recentPackageCount;
    private int recentReportCount;
    private int reportCount;
    private List<String> reportList;
    private List<String> userPackageList;

    public final int getConsultationCount() {
        return this.consultationCount;
    }

    /**
     * Returns the stored list itself, which may be null, so changes made by callers show here. The
     * other list getters behave the same.
     */
    public final List<String> getConsultationList() {
        return this.consultationList;
    }

    public final int getPackageCount() {
        return this.packageCount;
    }

    public final int getRecentConsultationCount() {
        return this.recentConsultationCount;
    }

    public final int getRecentPackageCount() {
        return this.recentPackageCount;
    }

    public final int getRecentReportCount() {
        return this.recentReportCount;
    }

    public final int getReportCount() {
        return this.reportCount;
    }

    public final List<String> getReportList() {
        return this.reportList;
    }

    public final List<String> getUserPackageList() {
        return this.userPackageList;
    }

    public final void setConsultationCount(int i) {
        this.consultationCount = i;
    }

    public final void setConsultationList(List<String> list) {
        this.consultationList = list;
    }

    public final void setPackageCount(int i) {
        this.packageCount = i;
    }

    public final void setRecentConsultationCount(int i) {
        this.recentConsultationCount = i;
    }

    public final void setRecentPackageCount(int i) {
        this.recentPackageCount = i;
    }

    public final void setRecentReportCount(int i) {
        this.recentReportCount = i;
    }

    public final void setReportCount(int i) {
        this.reportCount = i;
    }

    public final void setReportList(List<String> list) {
        this.reportList = list;
    }

    public final void setUserPackageList(List<String> list) {
        this.userPackageList = list;
    }

}
