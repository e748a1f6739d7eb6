/*
 * Read-only blood pressure reading of three boxed Integer fields; there are no setters, and any
 * field not filled by other means reads as null.
 */
package com.dranetor.consumer.device.model;

public final class BloodPressureData {

    private Integer diastolic;
    private Integer heartRate;
    private Integer systolic;

    public final Integer getDiastolic() {
        return diastolic;
    }

    public final Integer getHeartRate() {
        return heartRate;
    }

    public final Integer getSystolic() {
        return systolic;
    }
}
