/*
 * One day's step tally and its last-update time in milliseconds.
 */
package com.dranetor.bands.model;

public class DailySteps {

    public long timestamp;

    /**
     * Starts at 1 because a record is first made for a detected step.
     */
    public long stepCount = 1;
}
