/*
 * Serializable weight and BMI reading with a long update time, exposed through getters only, with
 * zero defaults.
 */
package com.dranetor.consumer.device.model;

import java.io.Serializable;

public final class WeightBmi implements Serializable {

    private double bmi;
    private long updatedTime;
    private double weight;

    public final double getBmi() {
        return bmi;
    }

    public final long getUpdatedTime() {
        return updatedTime;
    }

    public final double getWeight() {
        return weight;
    }
}
