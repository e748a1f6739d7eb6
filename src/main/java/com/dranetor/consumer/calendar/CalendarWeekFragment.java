/*
 * Reuses the multi-day session grids for a seven-day span, overriding only the day count and using
 * a fixed grid spacing of 20.
 */
package com.dranetor.consumer.calendar;

import com.dranetor.consumer.calendar.model.CalendarFilter;

public class CalendarWeekFragment extends CalendarThreeDayFragment {
    public static CalendarWeekFragment newWeekInstance(int startPosition, CalendarFilter filter) {
        CalendarWeekFragment calendarWeekFragment = new CalendarWeekFragment();
        calendarWeekFragment.startPosition = startPosition;
        calendarWeekFragment.filter = filter;
        // totalDays 7 matches getDayCount, which gives eight-column grids and a seven-day query
        // range.
        filter.totalDays = 7;
        return calendarWeekFragment;
    }

    @Override
    protected int getGridSpacing() {
        return 20;
    }

    @Override
    protected int getDayCount() {
        return 7;
    }

}
