package com.dranetor.consumer.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.BaseFragment;
import com.dranetor.consumer.advise.model.AdviceFollowUpRequest;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.advise.network.facade.AdviseRepository;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarFilter;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The events of one calendar slot, opened from a calendar page (with its events) or from an event
 * notification (with only its time: the stored events starting then are loaded). Events that
 * carry a follow-up and are due can be marked taken or skipped; the answer is sent as that
 * follow-up and stored on the event.
 */
public class CalendarDetailsFragment extends BaseFragment {

    public static final CalendarDetailsFactory FACTORY = new CalendarDetailsFactory(null);

    private long notifyTime;
    private final List<CalendarEvent> events = new ArrayList<>();
    private final EventAdapter adapter = new EventAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_details, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_calendar_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        if (events.isEmpty() && notifyTime > 0) {
            loadEvents();
        }
        return view;
    }

    /**
     * With no end time the filter matches the events starting exactly at notifyTime.
     */
    private void loadEvents() {
        CalendarFilter filter = new CalendarFilter();
        filter.startTime = notifyTime;
        new CalendarRepository().queryEventsByFilter(filter, new CalendarRepository.CalendarListener() {
            @Override
            public void onEventsLoaded(List<CalendarShowEvent> list) {
                if (!isAdded()) return;
                events.clear();
                for (CalendarShowEvent showEvent : list) {
                    events.addAll(showEvent.medicineEventList);
                    events.addAll(showEvent.dietEventList);
                    events.addAll(showEvent.physicalEventList);
                    events.addAll(showEvent.appointmentEventList);
                    events.addAll(showEvent.otherEventList);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ResponseException exception) {
            }
        });
    }

    /**
     * followupStatus 2 marks the event taken, 3 skipped (the advice follow-up codes).
     */
    private void submitFollowUp(final CalendarEvent event, final int followupStatus) {
        AdviceFollowUpRequest request = event.followup;
        if (request == null) return;
        request.followupStatus = followupStatus;
        showMessageRes(R.string.msg_string_progressdialog_loading);
        new AdviseRepository().submitFollowUp(request, new AdviseRepository.FollowUpCallback() {
            @Override
            public void onSuccess(@NonNull AdviseDetailsResponse response) {
                hideProgress();
                event.status = followupStatus;
                new CalendarRepository().updateEvents(Collections.singletonList(event));
                if (isAdded()) adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NonNull Exception exception) {
                hideProgress();
            }
        });
    }

    private final class EventAdapter extends RecyclerView.Adapter<EventViewHolder> {
        @Override
        public int getItemCount() {
            return events.size();
        }

        @NonNull
        @Override
        public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EventViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_calendar_event_details, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
            CalendarEvent event = events.get(position);
            holder.titleView.setText(event.title);
            holder.descriptionView.setText(event.description);
            holder.timeView.setText(DateUtils2.formatDate(event.startTime, "dd MMM, hh:mm a"));
            // Only due events with a follow-up not yet answered (status 2 or 3) take an answer.
            boolean open = event.followup != null && event.startTime <= System.currentTimeMillis()
                    && event.status != 2 && event.status != 3;
            holder.actionsView.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }

    private final class EventViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descriptionView;
        final TextView timeView;
        final View actionsView;

        EventViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textview_event_title);
            descriptionView = itemView.findViewById(R.id.textview_event_description);
            timeView = itemView.findViewById(R.id.textview_event_time);
            actionsView = itemView.findViewById(R.id.layout_event_actions);
            Button takenButton = itemView.findViewById(R.id.button_taken);
            Button skipButton = itemView.findViewById(R.id.button_not_taken);
            takenButton.setOnClickListener(view -> onAnswer(2));
            skipButton.setOnClickListener(view -> onAnswer(3));
        }

        private void onAnswer(int followupStatus) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                submitFollowUp(events.get(position), followupStatus);
            }
        }
    }

    public static final class CalendarDetailsFactory {
        private CalendarDetailsFactory() {
        }

        public CalendarDetailsFactory(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Bit 2 of mask leaves the event list out (null).
         */
        public static CalendarDetailsFragment create$default(CalendarDetailsFactory factory, long notifyTime,
                                                             List<CalendarEvent> events, int mask, Object marker) {
            if ((mask & 2) != 0) {
                events = null;
            }
            return factory.create(notifyTime, events);
        }

        /**
         * Shows the given events, or when there are none the stored events starting at
         * notifyTime.
         */
        public final CalendarDetailsFragment create(long notifyTime, List<CalendarEvent> events) {
            CalendarDetailsFragment fragment = new CalendarDetailsFragment();
            fragment.notifyTime = notifyTime;
            if (events != null) {
                fragment.events.addAll(events);
            }
            return fragment;
        }
    }
}
