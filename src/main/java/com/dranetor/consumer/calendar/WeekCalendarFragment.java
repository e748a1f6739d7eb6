/*
 * Keeps the day pager with a page length of 7. Position p starts (p - 365) * 7 days from today, so
 * position 364 starts seven days back and the pager spans 365 weeks each way.
 */
package com.dranetor.consumer.calendar;

import com.dranetor.consumer.calendar.model.CalendarFilter;

/**
 * Calendar by week: pages of CalendarWeekFragment, seven days per swipe.
 */
public class WeekCalendarFragment extends DayCalendarFragment {

    public static WeekCalendarFragment newInstance() {
        return new WeekCalendarFragment();
    }

    @Override
    protected int getPageLength() {
        return 7;
    }

    @Override
    protected BaseCalendarFragment createPage(int dayOffset, CalendarFilter pageFilter) {
        return CalendarWeekFragment.newWeekInstance(dayOffset, pageFilter);
    }
}
