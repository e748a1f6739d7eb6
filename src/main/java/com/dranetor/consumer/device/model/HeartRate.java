/*
 * Serializable pair of one overall heart rate value and a list of HeartRecord entries, each read
 * and written through plain accessors.
 */
package com.dranetor.consumer.device.model;

import java.io.Serializable;
import java.util.List;

public final class HeartRate implements Serializable {

    private double finalHeartRate;
    private List<HeartRecord> heartRecords;

    public final double getFinalHeartRate() {
        return finalHeartRate;
    }

    public final List<HeartRecord> getHeartRecords() {
        return this.heartRecords;
    }

    public final void setFinalHeartRate(double finalHeartRate) {
        this.finalHeartRate = finalHeartRate;
    }

    /**
     * Stores the caller's list itself rather than a copy, so the caller's later changes show
     * through getHeartRecords.
     */
    public final void setHeartRecords$app_vijayadiagnosticsRelease(List<HeartRecord> list) {
        this.heartRecords = list;
    }
}
