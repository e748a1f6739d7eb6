/*
 * Gson body that sends the step count as a string under "count".
 */
package com.dranetor.consumer.calendar.model;

import com.google.gson.annotations.SerializedName;

public class StepCountRequest {

    @SerializedName("count")
    public String stepsCount;
}
