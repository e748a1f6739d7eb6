package com.dranetor.consumer.device.model;

import e.d.d.y.c_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DailySleepRecord {

    /**
     * Serialized under the key "minuteData", so renaming this field does not change the JSON
     * shape.
     */
    @c_2("minuteData")
    public List<MinuteData> minuteDataList;

    /**
     * Source-only annotation with no runtime presence; plain int codes are what get stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SleepType {
        int SLEEP_TYPE_DEEP = 1;
        int SLEEP_TYPE_LIGHT = 2;
        int SLEEP_TYPE_AWAY = 3;
    }

    /**
     * Starts with an empty list so callers can iterate without a null check.
     */
    public DailySleepRecord() {
        minuteDataList = new ArrayList<>();
    }

    /**
     * Inner (non-static) class, so each instance carries a reference to its enclosing
     * DailySleepRecord.
     */
    public class MinuteData {

        @c_2("dateTime")
        public String dateTime;

        @c_2("value")
        public int value;
    }
}
