/*
 * Mutable pair of a resting heart rate and a long timestamp, both zero until set. No timestamp
 * unit is fixed here, so writers and readers must agree on one.
 */
package com.dranetor.consumer.device.model;

public final class HeartRecord {

    private int restingHeartRate;
    private long timestamp;

    public final int getRestingHeartRate() {
        return restingHeartRate;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setRestingHeartRate(int restingHeartRate) {
        this.restingHeartRate = restingHeartRate;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
