/*
 * Shows one day's calendar events split into four sessions, each with its own header, dividers,
 * list and CalendarDayAdapter. onCreateView binds the views and routes every adapter's clicks back
 * to this fragment. It then issues four CalendarRepository queries in session order, writing each
 * session number into the shared filter before its call. A non-empty result fills that session's
 * list and reveals its header and dividers; an empty one shows the shared empty view unless some
 * session already had events. Tapping an event gathers all its category lists into one list and
 * opens a details screen with it.
 */
package com.dranetor.consumer.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.calendar.adapter.CalendarDayAdapter;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.widget.SpacingItemDecoration;
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are built through newDayInstance, which sets dayOffset and the inherited filter;
 * onCreateView writes to that filter straight away.
 */
public class CalendarDayFragment extends BaseCalendarFragment implements CalendarDayAdapter.OnEventClickListener {

    //Morning
    private CalendarDayAdapter morningAdapter;
    private TextView morningText;
    private RecyclerView morningList;
    private View morningDivider;
    //Afternoon
    private CalendarDayAdapter afternoonAdapter;
    private TextView afternoonText;
    private RecyclerView afternoonList;
    private View afternoonDivider1, afternoonDivider2;
    //Evening
    private CalendarDayAdapter eveningAdapter;
    private TextView eveningText;
    private RecyclerView eveningList;
    private View eveningDivider1, eveningDivider2;
    //Night
    private CalendarDayAdapter nightAdapter;
    private TextView nightText;
    private RecyclerView nightList;
    private View nightDivider1, nightDivider2;

    /**
     * Offset handed to DateUtils2 for both the start and the end bound of every query; set only by
     * newDayInstance.
     */
    private int dayOffset;
    private MinorTEmptyView emptyView;
    /**
     * True once any session has delivered a non-empty list; reset in onCreateView before the four
     * queries and read so that a later empty result does not cover events already shown.
     */
    private boolean hasSessionEvents;

    /**
     * The filter is kept by reference, so the caller's object receives the sessionType, startTime
     * and endTime this fragment writes later.
     */
    public static CalendarDayFragment newDayInstance(int dayOffset, CalendarFilter filter) {
        CalendarDayFragment calendarDayFragment = new CalendarDayFragment();
        calendarDayFragment.dayOffset = dayOffset;
        calendarDayFragment.filter = filter;
        return calendarDayFragment;
    }

    /*
     * This method loads the events according to the filter applied and calls
     * CalendarListener.onEventsLoaded(List<CalendarShowEvent>) for success and
     * CalendarListener.onError(ResponseException) for error.
     * Session types: 0 morning, 1 afternoon, 2 evening, 3 night.
     * */
    private void loadSessionEvents(int sessionType) {
        // The sessionType argument only picks which section receives the results; the query itself
        // reads filter.sessionType, which the caller must set before calling.
        CalendarRepository repository = new CalendarRepository();
        // Both bounds come from the same dayOffset and overwrite any times already on the shared
        // filter.
        filter.startTime = DateUtils2.getStartOfDay(dayOffset);
        filter.endTime = DateUtils2.getEndOfDay(dayOffset);
        repository.queryEventsByFilter(filter,
                new CalendarRepository.CalendarListener() {

                    @Override
                    public void onEventsLoaded(List<CalendarShowEvent> calendarShowEventList) {
                        // Results that arrive once the fragment is no longer added are dropped, so
                        // no detached views or context are touched.
                        if (isAdded()) {
                            // A session that comes back empty shows the shared empty view only
                            // while no other session has returned events.
                            if (calendarShowEventList.size() == 0) {
                                // getContext is checked because the message string is read through
                                // it.
                                if (getContext() != null && !hasSessionEvents) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setEmptyResponse(getContext().getString(R.string.msg_err_no_event));
                                }
                            } else {
                                // Any non-empty session hides the empty view, even if an earlier
                                // empty session had shown it.
                                emptyView.setVisibility(View.GONE);
                                RecyclerView recyclerView = null;
                                CalendarDayAdapter dayAdapter = null;
                                // Example: sessionType 2 routes the list to eveningAdapter and
                                // reveals both evening dividers, the evening header and the
                                // evening list.
                                if (sessionType == 0) {
                                    dayAdapter = morningAdapter;
                                    recyclerView = morningList;
                                    morningDivider.setVisibility(View.VISIBLE);
                                    morningText.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (sessionType == 1) {
                                    dayAdapter = afternoonAdapter;
                                    recyclerView = afternoonList;
                                    afternoonDivider1.setVisibility(View.VISIBLE);
                                    afternoonDivider2.setVisibility(View.VISIBLE);
                                    afternoonText.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (sessionType == 2) {
                                    dayAdapter = eveningAdapter;
                                    recyclerView = eveningList;
                                    eveningDivider1.setVisibility(View.VISIBLE);
                                    eveningDivider2.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    eveningText.setVisibility(View.VISIBLE);
                                } else if (sessionType == 3) {
                                    dayAdapter = nightAdapter;
                                    recyclerView = nightList;
                                    nightDivider1.setVisibility(View.VISIBLE);
                                    nightDivider2.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    nightText.setVisibility(View.VISIBLE);
                                } else {
                                    // An unknown session type, such as 4, returns here with the
                                    // empty view already hidden, but with no adapter updated and
                                    // hasSessionEvents unchanged.
                                    return;
                                }
                                dayAdapter.setEvents(calendarShowEventList);
                                // Set only after the data reaches an adapter, so later empty
                                // sessions stop showing the empty view.
                                hasSessionEvents = true;
                            }
                        }
                    }

                    @Override
                    public void onError(ResponseException exception) {
                    }
                }
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_calendar_day_event, container, false);

        emptyView = view.findViewById(R.id.temptyview);

        morningText = view.findViewById(R.id.textview_morning);
        afternoonText = view.findViewById(R.id.textview_afternoon);
        eveningText = view.findViewById(R.id.textview_evening);
        nightText = view.findViewById(R.id.textview_night);

        morningDivider = view.findViewById(R.id.divider_morning);
        afternoonDivider1 = view.findViewById(R.id.divider_afternoon_1);
        afternoonDivider2 = view.findViewById(R.id.divider_afternoon_2);
        eveningDivider1 = view.findViewById(R.id.divider_evening_1);
        eveningDivider2 = view.findViewById(R.id.divider_evening_2);
        nightDivider1 = view.findViewById(R.id.divider_night_1);
        nightDivider2 = view.findViewById(R.id.divider_night_2);

        morningList = view.findViewById(R.id.recyclerview_morning_event);
        // All four lists get the same setup: a vertical LinearLayoutManager, their own
        // CalendarDayAdapter that reports clicks to this fragment, and spacing taken from the
        // content_top_margin_vertical dimension.
        morningAdapter = new CalendarDayAdapter(getContext());
        morningList.setLayoutManager(new LinearLayoutManager(getContext()));
        morningAdapter.setOnEventClickListener(this);
        morningList.setAdapter(morningAdapter);
        morningList.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(R.dimen.content_top_margin_vertical)));

        afternoonList = view.findViewById(R.id.recyclerview_afternoon_event);
        afternoonAdapter = new CalendarDayAdapter(getContext());
        afternoonList.setLayoutManager(new LinearLayoutManager(getContext()));
        afternoonAdapter.setOnEventClickListener(this);
        afternoonList.setAdapter(afternoonAdapter);
        afternoonList.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(R.dimen.content_top_margin_vertical)));

        eveningList = view.findViewById(R.id.recyclerview_evening_event);
        eveningAdapter = new CalendarDayAdapter(getContext());
        eveningList.setLayoutManager(new LinearLayoutManager(getContext()));
        eveningAdapter.setOnEventClickListener(this);
        eveningList.setAdapter(eveningAdapter);
        eveningList.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(R.dimen.content_top_margin_vertical)));

        nightList = view.findViewById(R.id.recyclerview_night_event);
        nightAdapter = new CalendarDayAdapter(getContext());
        nightList.setLayoutManager(new LinearLayoutManager(getContext()));
        nightAdapter.setOnEventClickListener(this);
        nightList.setAdapter(nightAdapter);
        nightList.addItemDecoration(new SpacingItemDecoration(getResources().getDimension(R.dimen.content_top_margin_vertical)));

        // Nested scrolling is turned off for each list, so its scroll gestures are not dispatched
        // as nested scrolls to an enclosing scrolling parent.
        morningList.setNestedScrollingEnabled(false);
        eveningList.setNestedScrollingEnabled(false);
        afternoonList.setNestedScrollingEnabled(false);
        nightList.setNestedScrollingEnabled(false);

        // Every view and adapter must exist before the queries start, because a callback may touch
        // any session's views; the flag is reset first so a recreated view starts with no events
        // counted.
        hasSessionEvents = false;
        // Each session number is written into the shared filter just before its query, since
        // loadSessionEvents does not set it itself.
        filter.sessionType = 0;
        loadSessionEvents(0);

        filter.sessionType = 1;
        loadSessionEvents(1);

        filter.sessionType = 2;
        loadSessionEvents(2);

        filter.sessionType = 3;
        loadSessionEvents(3);

        return view;
    }

    @Override
    public void showFilterDialog() {

    }

    /*
     * This method launches CalendarDetailsFragment on click on item in RecyclerView
     * for a event to show provided event's details.
     * */
    @Override
    public void onEventClick(CalendarShowEvent calendarShowEvent) {
        // Flattens the grouped event in a fixed category order: appointments, diet, medicine,
        // physical, then other; each list must be non-null, because ArrayList.addAll throws on
        // null.
        List<CalendarEvent> eventList = new ArrayList<>();
        eventList.addAll(calendarShowEvent.appointmentEventList);
        eventList.addAll(calendarShowEvent.dietEventList);
        eventList.addAll(calendarShowEvent.medicineEventList);
        eventList.addAll(calendarShowEvent.physicalEventList);
        eventList.addAll(calendarShowEvent.otherEventList);

        // The details screen is added into the rlayout_container view and receives the combined
        // list.
        addScreen(R.id.rlayout_container, CalendarDetailsFragment.FACTORY.create(0L, eventList));

    }
}
