/*
 * Holds a package's dimensions, weight, quantity and type, with one getter and one setter per
 * field. ProductDetails keeps one of these apart from the PackagingInformation that Product holds,
 * so the two are filled and read independently.
 */
package com.dranetor.consumer.product.model;

public final class PackingInformation {
    /**
     * The dimensions are whole-number longs that default to 0, while packageQuantity and weight
     * are strings, so any text in those two is kept exactly as given.
     */
    private long height;

    private long length;

    private String packageQuantity;

    private String packageType;

    private String weight;

    private long width;

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long length) {
        this.length = length;
    }

    public final String getPackageQuantity() {
        return this.packageQuantity;
    }

    public final void setPackageQuantity(String packageQuantity) {
        this.packageQuantity = packageQuantity;
    }

    public final String getPackageType() {
        return this.packageType;
    }

    public final void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public final String getWeight() {
        return this.weight;
    }

    public final void setWeight(String weight) {
        this.weight = weight;
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

}
