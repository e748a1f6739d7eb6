/*
 * Base for database tasks that select by a CalendarFilter; subclasses read the protected fields
 * that applyFilter copies in.
 */
package com.dranetor.consumer.database;

import com.dranetor.consumer.calendar.model.CalendarFilter;

import java.util.ArrayList;
import java.util.List;

public abstract class FilteredRequest extends DatabaseTask {
    protected long startTime;
    protected long endTime;
    protected int sessionType = -1;
    protected List<String> profiles;
    protected List<Integer> adviceTypes;
    protected List<Integer> adviceSubTypes;
    protected int totalDays;

    public void applyFilter(CalendarFilter filter) {
        this.startTime = filter.startTime;
        this.endTime = filter.endTime;
        this.sessionType = filter.sessionType;
        // Null lists become new empty ones. Non-null lists are shared by reference, so later edits
        // to the filter's lists show up here.
        this.adviceTypes = filter.adviceTypeList == null ? new ArrayList<>() : filter.adviceTypeList;
        this.adviceSubTypes = filter.adviceSubTypeList == null ? new ArrayList<>() : filter.adviceSubTypeList;
        this.profiles = filter.profileList == null ? new ArrayList<>() : filter.profileList;
        // A totalDays of 0 is read as 1; negative values pass through unchanged.
        this.totalDays = filter.totalDays == 0 ? 1 : filter.totalDays;
        String orderId = filter.orderId;
    }
}
