/*
 * Keeps the day pager and changes only the two hooks. Position p starts (p - 365) * 3 days from
 * today, so position 366 starts three days ahead, and each page is a three-day view.
 */
package com.dranetor.consumer.calendar;

import com.dranetor.consumer.calendar.model.CalendarFilter;

/**
 * Calendar by three days: pages of CalendarThreeDayFragment, three days per swipe.
 */
public class ThreeDayCalendarFragment extends DayCalendarFragment {

    public static ThreeDayCalendarFragment newInstance() {
        return new ThreeDayCalendarFragment();
    }

    @Override
    protected int getPageLength() {
        return 3;
    }

    @Override
    protected BaseCalendarFragment createPage(int dayOffset, CalendarFilter pageFilter) {
        return CalendarThreeDayFragment.newThreeDayInstance(dayOffset, pageFilter);
    }
}
