/*
 * Holds one day's sleep as a list of per-minute entries, each a time string paired with an int
 * value. The SerializedName annotations fix the JSON keys. The constructor makes the list empty
 * rather than null.
 */
package com.dranetor.consumer.device.model;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DailySleepRecord {

    @SerializedName("minuteData")
    public List<MinuteData> minuteDataList;

    /**
     * SOURCE retention keeps this annotation out of the class files, and its constants 1, 2 and 3
     * name the sleep kinds.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SleepType {
        int SLEEP_TYPE_DEEP = 1;
        int SLEEP_TYPE_LIGHT = 2;
        int SLEEP_TYPE_AWAY = 3;
    }

    public DailySleepRecord() {
        minuteDataList = new ArrayList<>();
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing DailySleepRecord.
     */
    public class MinuteData {

        @SerializedName("dateTime")
        public String dateTime;

        @SerializedName("value")
        public int value;
    }
}
