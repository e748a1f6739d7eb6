/*
 * Holds three tax rates as boxed Doubles and three matching amounts as primitive doubles, with
 * getters and setters. Nothing here computes an amount from its rate.
 */
package com.dranetor.consumer.product.model;

public final class Taxes {

    private Double cgst;
    private double cgstAmount;
    private Double igst;
    private double igstAmount;
    private Double sgst;
    private double sgstAmount;

    /**
     * Sets the rates to 0.0 so a new instance returns 0.0 rather than null. The setters still
     * accept null, so unboxing a getter's result may throw NullPointerException.
     */
    public Taxes() {
        this.cgst = 0.0d;
        this.sgst = 0.0d;
        this.igst = 0.0d;
    }

    public final Double getCgst() {
        return this.cgst;
    }

    public final double getCgstAmount() {
        return this.cgstAmount;
    }

    public final Double getIgst() {
        return this.igst;
    }

    public final double getIgstAmount() {
        return this.igstAmount;
    }

    public final Double getSgst() {
        return this.sgst;
    }

    public final double getSgstAmount() {
        return this.sgstAmount;
    }

    public final void setCgst(Double cgst) {
        this.cgst = cgst;
    }

    public final void setCgstAmount(double cgstAmount) {
        this.cgstAmount = cgstAmount;
    }

    public final void setIgst(Double igst) {
        this.igst = igst;
    }

    public final void setIgstAmount(double igstAmount) {
        this.igstAmount = igstAmount;
    }

    public final void setSgst(Double sgst) {
        this.sgst = sgst;
    }

    public final void setSgstAmount(double sgstAmount) {
        this.sgstAmount = sgstAmount;
    }
}
