/*
 * Builds a ViewPager of 731 calendar pages, 365 on each side of today's, and gives each page its
 * start offset and its own copy of the current filter. getItem turns a position into an offset
 * through getPageLength and builds the page through createPage, the two hooks subclasses override
 * to change a page's span.
 */
package com.dranetor.consumer.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;

/**
 * Calendar by day: a pager of CalendarDayFragment pages, today in the middle, swiping back and
 * forward one day at a time. Each page gets its own copy of the filter; a new filter rebuilds the
 * pages.
 */
public class DayCalendarFragment extends BaseCalendarFragment {

    /**
     * Pages on each side of today.
     */
    private static final int PAGES_EACH_SIDE = 365;

    private PagerAdapter pagerAdapter;

    public static DayCalendarFragment newInstance() {
        return new DayCalendarFragment();
    }

    /**
     * Days covered by one page.
     */
    protected int getPageLength() {
        return 1;
    }

    /**
     * The page starting dayOffset days from today.
     */
    protected BaseCalendarFragment createPage(int dayOffset, CalendarFilter pageFilter) {
        return CalendarDayFragment.newDayInstance(dayOffset, pageFilter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_pager, container, false);
        ViewPager pager = view.findViewById(R.id.viewpager_calendar);
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 365 gives offset 0. In the day view position 367 gives (367 - 365) * 1
                // = 2, and in the week view position 363 gives (363 - 365) * 7 = -14.
                int dayOffset = (position - PAGES_EACH_SIDE) * getPageLength();
                return createPage(dayOffset, copyFilter(filter));
            }

            @Override
            public int getCount() {
                return PAGES_EACH_SIDE * 2 + 1;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Pages are rebuilt after a filter change.
                return POSITION_NONE;
            }
        };
        pager.setAdapter(pagerAdapter);
        // Opens on today's page without animation; otherwise the pager would start at position 0,
        // 365 pages back.
        pager.setCurrentItem(PAGES_EACH_SIDE, false);
        return view;
    }

    @Override
    protected void onFilterChanged() {
        // Before onCreateView there is no adapter, and pages built later copy the filter as it is
        // then. Once notified, every live page answers POSITION_NONE, so the pager destroys it and
        // calls getItem again.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fresh lists keep pages from sharing state with each other or with this fragment. The three
     * source lists must be non-null, as new ArrayList throws on null; the other fields are
     * assigned directly.
     */
    private static CalendarFilter copyFilter(CalendarFilter source) {
        CalendarFilter copy = new CalendarFilter();
        copy.startTime = source.startTime;
        copy.endTime = source.endTime;
        copy.totalDays = source.totalDays;
        copy.sessionType = source.sessionType;
        copy.orderId = source.orderId;
        copy.profileList = new ArrayList<>(source.profileList);
        copy.adviceTypeList = new ArrayList<>(source.adviceTypeList);
        copy.adviceSubTypeList = new ArrayList<>(source.adviceSubTypeList);
        return copy;
    }
}
