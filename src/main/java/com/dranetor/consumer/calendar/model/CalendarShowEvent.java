/*
 * Groups calendar events for one timeStamp into per-category lists plus allEventList and a
 * totalEvents count; every list starts empty rather than null.
 */
package com.dranetor.consumer.calendar.model;

import java.util.ArrayList;
import java.util.List;

public class CalendarShowEvent {

    /**
     * These are mutable statics rather than constants, so they cannot serve as switch case labels.
     */
    public static int CALENDER_DAY_ITEM = -10;
    public static int CALENDER_WEEK_ITEM = -11;

    public long timeStamp;
    public int totalEvents;
    public List<CalendarEvent> medicineEventList = new ArrayList<>();
    public List<CalendarEvent> dietEventList = new ArrayList<>();
    public List<CalendarEvent> physicalEventList = new ArrayList<>();
    public List<CalendarEvent> appointmentEventList = new ArrayList<>();
    public List<CalendarEvent> otherEventList = new ArrayList<>();
    public List<CalendarEvent> allEventList = new ArrayList<>();
}
