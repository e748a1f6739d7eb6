/*
 * Holds how a prescription repeats as two counts, repeatTimes and frequencyDays, both 0 until set.
 * PrescriptionMedicineDetails nests one of these.
 */
package com.dranetor.consumer.product.model;

public final class Duration {
    private int repeatTimes;


    private int frequencyDays;

    public final int getRepeatTimes() {
        return this.repeatTimes;
    }

    public final void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }

    public final int getFrequencyDays() {
        return this.frequencyDays;
    }

    public final void setFrequencyDays(int frequencyDays) {
        this.frequencyDays = frequencyDays;
    }

}
