/*
 * Gathers one HeartRate, one DailySleepRecord, one WeightBmiRecords and one WorkOut into a single
 * summary through getter and setter pairs. Every part starts null and is set independently, so a
 * reader must null-check each getter, because any part may be absent.
 */
package com.dranetor.consumer.device.model;

public final class SummaryDashboard {

    private HeartRate heartRate;
    private DailySleepRecord sleep;
    private WeightBmiRecords weightBmiRecords;
    private WorkOut workOut;

    public final HeartRate getHeartRate() {
        return heartRate;
    }

    public final DailySleepRecord getSleep() {
        return sleep;
    }

    public final WeightBmiRecords getWeightBmiRecords() {
        return weightBmiRecords;
    }

    public final WorkOut getWorkOut() {
        return workOut;
    }

    public final void setHeartRate(HeartRate heartRate) {
        this.heartRate = heartRate;
    }

    public final void setSleep(DailySleepRecord dailySleepRecord) {
        this.sleep = dailySleepRecord;
    }

    public final void setWeightBmiRecords(WeightBmiRecords weightBmiRecords) {
        this.weightBmiRecords = weightBmiRecords;
    }

    public final void setWorkOut(WorkOut workOut) {
        this.workOut = workOut;
    }
}
