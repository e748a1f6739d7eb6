/*
 * Describes one scheduled dose as a time value, a quantity and whether it should be taken.
 * PrescriptionMedicineDetails holds a list of these.
 */
package com.dranetor.consumer.product.model;

public final class Dose {
    private long consumeTime;


    /**
     * A float, so fractional quantities such as 0.5 can be stored, unlike the int dose in
     * PrescriptionMedicineDetails.
     */
    private float doseQuantity;


    private boolean shouldConsume;

    public final long getConsumeTime() {
        return this.consumeTime;
    }

    public final void setConsumeTime(long consumeTime) {
        this.consumeTime = consumeTime;
    }

    public final float getDoseQuantity() {
        return this.doseQuantity;
    }

    public final void setDoseQuantity(float doseQuantity) {
        this.doseQuantity = doseQuantity;
    }

    public final boolean getShouldConsume() {
        return this.shouldConsume;
    }

    public final void setShouldConsume(boolean shouldConsume) {
        this.shouldConsume = shouldConsume;
    }
}
