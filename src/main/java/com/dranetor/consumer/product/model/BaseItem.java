/*
 * Holds the price, discount, tax and quantity figures of one purchasable item, and Product and its
 * subclasses inherit them. Each accessor only reads or writes its own field, so no total is
 * derived here: amounts such as finalAmount, netPrice and taxationAmount hold whatever a setter or
 * deserialized data last put there. The transient fields are skipped by Gson under its default
 * settings, so after an object is read from JSON they keep their initial values.
 */
package com.dranetor.consumer.product.model;

public class BaseItem {
    private double discountPrice;

    private double finalAmount;

    private double grossPrice;

    private double netPrice;

    private double originalAmount;

    private double otherDiscountAmount;

    private double packageDiscountAmount;

    /**
     * Starts at 1, so an item created without a quantity counts as one unit. When Gson builds the
     * object from JSON that lacks a quantity key, the no-argument construction has already set
     * this 1 and it stays.
     */
    private int quantity = 1;

    private double taxationAmount;

    private Taxes taxes;

    /**
     * Starts at a limit of 99. Being transient, it is not taken from JSON, so it stays 99 unless
     * setMaxQuantity is called.
     */
    private transient int maxQuantity = 99;

    private transient double totalTax;

    private transient int variableQuantity;

    /**
     * Starts as an empty string rather than null, so it can be read and joined without a null
     * check until a caller sets null.
     */
    private transient String quantitySign = "";

    /**
     * A separate Taxes reference from taxes, so setting one leaves the other untouched.
     */
    private Taxes totalTaxes;

    public final double getDiscountPrice() {
        return this.discountPrice;
    }

    public final void setDiscountPrice(final double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public final double getFinalAmount() {
        return this.finalAmount;
    }

    public final void setFinalAmount(final double finalAmount) {
        this.finalAmount = finalAmount;
    }

    public final double getGrossPrice() {
        return this.grossPrice;
    }

    public final void setGrossPrice(final double grossPrice) {
        this.grossPrice = grossPrice;
    }

    public final int getMaxQuantity() {
        return this.maxQuantity;
    }

    public final void setMaxQuantity(final int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public final double getNetPrice() {
        return this.netPrice;
    }

    public final void setNetPrice(final double netPrice) {
        this.netPrice = netPrice;
    }

    public final double getOriginalAmount() {
        return this.originalAmount;
    }

    public final void setOriginalAmount(final double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public final double getOtherDiscountAmount() {
        return this.otherDiscountAmount;
    }

    public final void setOtherDiscountAmount(final double otherDiscountAmount) {
        this.otherDiscountAmount = otherDiscountAmount;
    }

    public final double getPackageDiscountAmount() {
        return this.packageDiscountAmount;
    }

    public final void setPackageDiscountAmount(final double packageDiscountAmount) {
        this.packageDiscountAmount = packageDiscountAmount;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    /**
     * Stores any int as given, including zero or negative values, and does not compare it with
     * maxQuantity.
     */
    public final void setQuantity(final int quantity) {
        this.quantity = quantity;
    }

    public final String getQuantitySign() {
        return this.quantitySign;
    }

    public final void setQuantitySign(final String quantitySign) {
        this.quantitySign = quantitySign;
    }

    public final double getTaxationAmount() {
        return this.taxationAmount;
    }

    public final void setTaxationAmount(final double taxationAmount) {
        this.taxationAmount = taxationAmount;
    }

    public final double getTotalTax() {
        return this.totalTax;
    }

    public final void setTotalTax(final double totalTax) {
        this.totalTax = totalTax;
    }

    public final Taxes getTotalTaxes() {
        return this.totalTaxes;
    }

    public final void setTotalTaxes(final Taxes totalTaxes) {
        this.totalTaxes = totalTaxes;
    }

    public final Taxes getTaxes() {
        return this.taxes;
    }

    public final void setTaxes(final Taxes taxes) {
        this.taxes = taxes;
    }

    public final int getVariableQuantity() {
        return this.variableQuantity;
    }

    public final void setVariableQuantity(final int variableQuantity) {
        this.variableQuantity = variableQuantity;
    }
}
