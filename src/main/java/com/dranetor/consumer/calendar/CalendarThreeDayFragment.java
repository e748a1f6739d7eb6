/*
 * Shows calendar events for a span of days, three by default, as four session grids backed by
 * CalendarTimeAdapter. getDayCount and getGridSpacing are overridable hooks that size the
 * adapters, the grid column count and the queried date range, so a subclass can change the span
 * without touching the rest. onCreateView builds the grids, then runs one CalendarRepository query
 * per session, writing each session number into the shared filter first. A non-empty result fills
 * that session's adapter and reveals its header; an empty one shows the shared empty view unless
 * some session already had events. A time click flattens the clicked group into one list and opens
 * a details screen.
 */
package com.dranetor.consumer.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.calendar.adapter.CalendarTimeAdapter;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.widget.SpacingItemDecoration2;
import com.dranetor.consumer.widget.temptyview.MinorTEmptyView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarThreeDayFragment extends BaseCalendarFragment implements CalendarTimeAdapter.OnTimeClickListener {

    private CalendarTimeAdapter morningAdapter;
    private TextView morningText;

    private CalendarTimeAdapter afternoonAdapter;
    private TextView afternoonText;

    private CalendarTimeAdapter eveningAdapter;
    private TextView eveningText;

    private CalendarTimeAdapter nightAdapter;
    private TextView nightText;

    /**
     * First day offset passed to DateUtils2; protected so that the week subclass's factory can set
     * it.
     */
    protected int startPosition;

    private MinorTEmptyView emptyView;
    /**
     * True once any session has shown events; reset in onCreateView before the queries and read by
     * the empty-result branch.
     */
    private boolean hasSessionEvents;

    /**
     * Writes totalDays = 3 into the caller's filter to match getDayCount, and keeps that filter by
     * reference, so later field writes reach the caller's object.
     */
    public static CalendarThreeDayFragment newThreeDayInstance(int startPosition, CalendarFilter filter) {
        CalendarThreeDayFragment calendarDayFragment = new CalendarThreeDayFragment();
        calendarDayFragment.startPosition = startPosition;
        calendarDayFragment.filter = filter;
        filter.totalDays = 3;
        return calendarDayFragment;
    }

    /**
     * Spacing passed to every CalendarTimeAdapter, read from the baseline_grid_2x dimension and
     * truncated to an int.
     */
    protected int getGridSpacing() {
        return (int) getResources().getDimension(R.dimen.baseline_grid_2x);
    }

    /**
     * Day span used for the adapters, the grid width and the end of the query range; it must stay
     * in step with the totalDays value the factory writes.
     */
    protected int getDayCount() {
        return 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calender_three_day_view, container, false);

        emptyView = view.findViewById(R.id.temptyview);
        morningText = view.findViewById(R.id.textview_morning);
        afternoonText = view.findViewById(R.id.textview_afternoon);
        eveningText = view.findViewById(R.id.textview_evening);
        nightText = view.findViewById(R.id.textview_night);

        // one column for the session label plus one per day
        morningAdapter = new CalendarTimeAdapter(getContext(), getDayCount(), getGridSpacing());
        RecyclerView rvFixedDate = view.findViewById(R.id.recyclerview_morning_events);
        // With the default three days each grid has 4 columns; only this morning grid also gets a
        // SpacingItemDecoration2.
        rvFixedDate.setLayoutManager(new GridLayoutManager(getContext(), getDayCount() + 1));
        rvFixedDate.setAdapter(morningAdapter);
        rvFixedDate.addItemDecoration(new SpacingItemDecoration2(10.0F));
        rvFixedDate.setNestedScrollingEnabled(false);
        morningAdapter.setOnTimeClickListener(this);

        afternoonAdapter = new CalendarTimeAdapter(getContext(), getDayCount(), getGridSpacing());
        RecyclerView fixedDateRv = view.findViewById(R.id.recyclerview_afternoon_events);
        fixedDateRv.setLayoutManager(new GridLayoutManager(getContext(), getDayCount() + 1));
        fixedDateRv.setNestedScrollingEnabled(false);
        afternoonAdapter.setOnTimeClickListener(this);
        fixedDateRv.setAdapter(afternoonAdapter);

        eveningAdapter = new CalendarTimeAdapter(getContext(), getDayCount(), getGridSpacing());
        RecyclerView eveningRv = view.findViewById(R.id.recyclerview_evening_events);
        eveningRv.setLayoutManager(new GridLayoutManager(getContext(), getDayCount() + 1));
        eveningRv.setNestedScrollingEnabled(false);
        eveningAdapter.setOnTimeClickListener(this);
        eveningRv.setAdapter(eveningAdapter);

        nightAdapter = new CalendarTimeAdapter(getContext(), getDayCount(), getGridSpacing());
        RecyclerView nightRv = view.findViewById(R.id.recyclerview_night_events);
        nightRv.setLayoutManager(new GridLayoutManager(getContext(), getDayCount() + 1));
        nightRv.setNestedScrollingEnabled(false);
        nightAdapter.setOnTimeClickListener(this);
        nightRv.setAdapter(nightAdapter);

        // All adapters must exist before the queries start, since any callback may use them; the
        // flag is reset first so a recreated view starts with no events counted.
        hasSessionEvents = false;
        // Each session number goes into the shared filter before its query, because
        // loadSessionEvents reads the filter but does not set sessionType.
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


    // Session types: 0 morning, 1 afternoon, 2 evening, 3 night.
    private void loadSessionEvents(int sessionType) {
        // The sessionType argument only selects which grid and header receive the results; the
        // query uses the filter as the caller left it.
        CalendarRepository repository = new CalendarRepository();
        filter.startTime = DateUtils2.getStartOfDay(startPosition);
        // Example: startPosition 2 with three days queries from the start of offset 2 to the end
        // of offset 4; the week subclass's seven days give offsets 2 to 8.
        filter.endTime = DateUtils2.getEndOfDay(startPosition + getDayCount() - 1);
        repository.queryEventsByFilter(filter,
                new CalendarRepository.CalendarListener() {

                    @Override
                    public void onEventsLoaded(List<CalendarShowEvent> calendarShowEventList) {
                        // Skips results that arrive after detach. The shared empty view is shown
                        // only while no session has shown events.
                        if (isAdded()) {
                            if (calendarShowEventList.size() == 0) {
                                if (getContext() != null && !hasSessionEvents) {
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setEmptyResponse(getContext().getString(R.string.msg_err_no_event));
                                }
                            } else {
                                emptyView.setVisibility(View.GONE);
                                // Unlike the day view, only the session header is revealed here;
                                // this code never changes the grids' visibility.
                                CalendarTimeAdapter timeAdapter = null;
                                if (sessionType == 0) {
                                    timeAdapter = morningAdapter;
                                    morningText.setVisibility(View.VISIBLE);
                                } else if (sessionType == 1) {
                                    timeAdapter = afternoonAdapter;
                                    afternoonText.setVisibility(View.VISIBLE);
                                } else if (sessionType == 2) {
                                    timeAdapter = eveningAdapter;
                                    eveningText.setVisibility(View.VISIBLE);
                                } else if (sessionType == 3) {
                                    timeAdapter = nightAdapter;
                                    nightText.setVisibility(View.VISIBLE);
                                } else {
                                    // An unknown session type returns with the empty view already
                                    // hidden, but with no adapter filled and the flag unchanged.
                                    return;
                                }
                                // The flag is set only after the adapter has the events, so later
                                // empty sessions no longer show the empty view.
                                timeAdapter.setEvents(calendarShowEventList);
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
    public void showFilterDialog() {

    }

    @Override
    public void onTimeClick(CalendarShowEvent calendarShowEvent) {
        // Flattens the clicked group in a fixed order: appointments, diet, medicine, physical,
        // then other; each list must be non-null, because ArrayList.addAll throws on null.
        List<CalendarEvent> eventList = new ArrayList<>();
        eventList.addAll(calendarShowEvent.appointmentEventList);
        eventList.addAll(calendarShowEvent.dietEventList);
        eventList.addAll(calendarShowEvent.medicineEventList);
        eventList.addAll(calendarShowEvent.physicalEventList);
        eventList.addAll(calendarShowEvent.otherEventList);

        addScreen(R.id.rlayout_container, CalendarDetailsFragment.FACTORY.create(0L, eventList));

    }
}
