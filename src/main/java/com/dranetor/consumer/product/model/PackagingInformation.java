/*
 * Holds package quantity, weight, type, dimensions and unit count, but has no accessors, so only
 * reflection reaches its fields.
 */
package com.dranetor.consumer.product.model;

public final class PackagingInformation {
    private String packageQuantity;

    private String weight;

    private String packageType;

    private long length;

    private long width;

    private long height;
    private int unitsInPackage;
}
