/*
 * Holds one stock entry: barcode, batch and rack labels, SKU id, manufacture and expiry as longs,
 * gross and net prices, quantities and a Taxes object. All of these are plain mutable fields with
 * getters and setters, and nothing checks one field against another.
 */
package com.dranetor.consumer.product.model;

public final class StockDetails {

    private String barCode;
    private String batchNo;
    /**
     * Both dates are raw longs with no unit or range enforced here; each is 0 until set.
     */
    private long expiryDate;
    private double grossPrice;
    private long manufactureDate;
    private double netPrice;
    private long pocId;
    /**
     * Quantities are doubles, so fractional amounts pass through unchanged.
     */
    private double purchasedQuantity;
    private String rackNo;
    private String skuId;
    /**
     * Null until setTaxes is called, so getTaxes can return null.
     */
    private Taxes taxes;
    /**
     * Unlike the other numbers, which start at 0, this one starts at 50.0 and keeps that value
     * until it is overwritten.
     */
    private double totalAvailableQuantity = 50.0d;

    public final String getBarCode() {
        return this.barCode;
    }

    public final String getBatchNo() {
        return this.batchNo;
    }

    public final long getExpiryDate() {
        return this.expiryDate;
    }

    public final double getGrossPrice() {
        return this.grossPrice;
    }

    public final long getManufactureDate() {
        return this.manufactureDate;
    }

    public final double getNetPrice() {
        return this.netPrice;
    }

    public final long getPocId() {
        return this.pocId;
    }

    public final double getPurchasedQuantity() {
        return this.purchasedQuantity;
    }

    public final String getRackNo() {
        return this.rackNo;
    }

    public final String getSkuId() {
        return this.skuId;
    }

    public final Taxes getTaxes() {
        return this.taxes;
    }

    public final double getTotalAvailableQuantity() {
        return this.totalAvailableQuantity;
    }

    public final void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public final void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public final void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public final void setGrossPrice(double grossPrice) {
        this.grossPrice = grossPrice;
    }

    public final void setManufactureDate(long manufactureDate) {
        this.manufactureDate = manufactureDate;
    }

    public final void setNetPrice(double netPrice) {
        this.netPrice = netPrice;
    }

    public final void setPocId(long pocId) {
        this.pocId = pocId;
    }

    public final void setPurchasedQuantity(double purchasedQuantity) {
        this.purchasedQuantity = purchasedQuantity;
    }

    public final void setRackNo(String rackNo) {
        this.rackNo = rackNo;
    }

    public final void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public final void setTaxes(Taxes taxes) {
        this.taxes = taxes;
    }

    public final void setTotalAvailableQuantity(double totalAvailableQuantity) {
        this.totalAvailableQuantity = totalAvailableQuantity;
    }
}
