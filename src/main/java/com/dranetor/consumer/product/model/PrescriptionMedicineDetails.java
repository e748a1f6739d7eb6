/*
 * Adds prescription data to the medicine model: a single int dose with its label and unit, a list
 * of scheduled doses, a duration, timing and food text, a symptom key and whether a doctor added
 * the entry. Each accessor copies a value in or out with no checks, and Pharmacy extends this
 * class.
 */
package com.dranetor.consumer.product.model;

import java.util.List;

public class PrescriptionMedicineDetails extends BaseMedicineDetails {
    /**
     * An int count kept apart from the doses list, so setting one does not update the other.
     */
    private int dose;

    private String doseLabel;

    private String doseUnit;

    /**
     * A list of Dose objects that starts null, unlike the imageURLs list inherited from
     * ProductDetails.
     */
    private List<Dose> doses;


    private Duration duration;


    /**
     * Gson uses the field name isAddedByDoctor as the JSON key, while the accessors drop the is
     * prefix.
     */
    private boolean isAddedByDoctor;


    private String symptomKey;


    private String takenWhenFood;


    private String times;

    public final int getDose() {
        return this.dose;
    }

    public final void setDose(int dose) {
        this.dose = dose;
    }

    public final String getDoseLabel() {
        return this.doseLabel;
    }

    public final void setDoseLabel(String doseLabel) {
        this.doseLabel = doseLabel;
    }

    public final String getDoseUnit() {
        return this.doseUnit;
    }

    public final void setDoseUnit(String doseUnit) {
        this.doseUnit = doseUnit;
    }

    public final List<Dose> getDoses() {
        return this.doses;
    }

    public final void setDoses(List<Dose> doses) {
        this.doses = doses;
    }

    public final Duration getDuration() {
        return this.duration;
    }

    public final void setDuration(Duration duration) {
        this.duration = duration;
    }

    public final String getSymptomKey() {
        return this.symptomKey;
    }

    public final void setSymptomKey(String symptomKey) {
        this.symptomKey = symptomKey;
    }

    public final String getTakenWhenFood() {
        return this.takenWhenFood;
    }

    public final void setTakenWhenFood(String takenWhenFood) {
        this.takenWhenFood = takenWhenFood;
    }

    public final String getTimes() {
        return this.times;
    }

    public final void setTimes(String times) {
        this.times = times;
    }

    public final boolean isAddedByDoctor() {
        return this.isAddedByDoctor;
    }

    public final void setAddedByDoctor(boolean isAddedByDoctor) {
        this.isAddedByDoctor = isAddedByDoctor;
    }
}
