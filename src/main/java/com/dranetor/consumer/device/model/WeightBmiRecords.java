/*
 * Serializable set of WeightBmi readings with final BMI and weight values and a unit string. There
 * are only getters, so the list and the unit are null unless set by other means.
 */
package com.dranetor.consumer.device.model;

import java.io.Serializable;
import java.util.List;

public final class WeightBmiRecords implements Serializable {

    private double finalBmi;
    private double finalWeight;
    private List<WeightBmi> weightBmi;
    private String weightUnit;

    public final double getFinalBmi() {
        return finalBmi;
    }

    public final double getFinalWeight() {
        return finalWeight;
    }

    public final List<WeightBmi> getWeightBmi() {
        return this.weightBmi;
    }

    public final String getWeightUnit() {
        return this.weightUnit;
    }
}
