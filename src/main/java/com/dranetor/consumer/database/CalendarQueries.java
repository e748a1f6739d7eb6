/*
 * Interface fields are implicitly static and final, so initialized is set once, when the interface
 * is initialized, by running buildPhysicalEventQuery, which always yields true.
 */
package com.dranetor.consumer.database;

import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.util.DateUtils2;

public interface CalendarQueries {

    boolean initialized = buildPhysicalEventQuery();

    // Builds the query for today's physical events; the query itself is not used
    private static boolean buildPhysicalEventQuery() {
        StringBuilder sb = new StringBuilder();
        // The bounds come from DateUtils2 with offset 0, and the type clause uses
        // EventType.Physical's code, 3.
        sb.append("select * from calendar_event WHERE startTime >=");
        sb.append(DateUtils2.startOfDay(0));
        sb.append(" AND startTime <");
        sb.append(DateUtils2.endOfDay(0));
        sb.append(" AND type =");
        sb.append(CalendarEvent.EventType.Physical.getIntValue());
        return true;
    }
}
