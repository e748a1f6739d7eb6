/*
 * Plain data holder for a booked package's ids, title and discount. It is filled either all at
 * once through the five-argument constructor or field by field through the setters after the empty
 * constructor. It has no logic and checks none of its values.
 */
package com.dranetor.consumer.packages.model;

/**
 * The bought package a booking is made under: the user's package (id), the package it is an
 * instance of, and the discount it gives on the booking.
 */
public class SelectedPackageInfo {
    /** The user's package id (userPackageId). */
    private long id;
    /**
     * The package this one is an instance of, as opposed to id, which names the user's own copy.
     */
    private long packageId;
    private String title;
    private int discountType;
    /**
     * Boxed, so it can be null. Callers that unbox it into a double must check for null first.
     */
    private Double discountPercent;

    /**
     * Leaves every field at its default: both ids and discountType are 0, and title and
     * discountPercent are null.
     */
    public SelectedPackageInfo() {
    }

    public SelectedPackageInfo(long id, long packageId, String title, int discountType, Double discountPercent) {
        this.id = id;
        this.packageId = packageId;
        this.title = title;
        this.discountType = discountType;
        this.discountPercent = discountPercent;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getPackageId() {
        return packageId;
    }

    public final void setPackageId(long packageId) {
        this.packageId = packageId;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getDiscountType() {
        return discountType;
    }

    public final void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public final Double getDiscountPercent() {
        return discountPercent;
    }

    public final void setDiscountPercent(Double discountPercent) {
        this.discountPercent = discountPercent;
    }
}
