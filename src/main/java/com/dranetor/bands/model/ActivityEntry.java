package com.dranetor.bands.model;

/**
 * One day of the step report: the day's date and its step count, as Gson writes them.
 */
public class ActivityEntry {
    public String dateTime;
    public String value;
}
