/*
 * Lays out a time column of CalendarShowEvent slots in which some rows are time labels and the
 * rest are rings of coloured arcs sized by how many events of each category fall in the slot.
 * setEvents duplicates every (headerInterval + 1)th entry, so a label row and a ring row share the
 * same object. onBindViewHolder tells the two apart purely by position. A tap forwards the slot to
 * OnTimeClickListener only when its ring counted at least one category.
 */
package com.dranetor.consumer.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.util.DateUtils2;
import com.dranetor.consumer.util.DrawCircleView;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarTimeAdapter extends RecyclerView.Adapter<CalendarTimeAdapter.TimeViewHolder> {

    private List<CalendarShowEvent> events = new ArrayList<>();

    private OnTimeClickListener listener;
    /**
     * totalSegments is passed to DrawCircleView.setSegments with every ring; headerInterval is the
     * number of non-label rows between consecutive label rows.
     */
    private int totalSegments = 12, headerInterval;
    private Context context;

    public CalendarTimeAdapter(Context context, int headerInterval, int totalSegments) {
        this.context = context;
        this.headerInterval = headerInterval;
        this.totalSegments = totalSegments;
        events = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public CalendarShowEvent getEvent(int position) {
        return events.get(position);
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, int position) {
        CalendarShowEvent calendarEvent = getEvent(position);
        // Both views are hidden first because a recycled holder may have shown either kind of row
        // before.
        holder.timeView.setVisibility(View.GONE);
        holder.circleView.setVisibility(View.GONE);
        // Positions 0, h+1, 2(h+1) and so on are label rows; with headerInterval 2 these are 0, 3
        // and 6, each showing its slot time in 24-hour HH:mm.
        if (position % (headerInterval + 1) == 0) {
            holder.timeView.setText(DateUtils2.formatDate(calendarEvent.timeStamp, "HH:mm"));
            holder.timeView.setVisibility(View.VISIBLE);
            // Each header's event is followed by a copy at the next position, inserted in setEvents.
        } else {
            // Holds at most five segments, one per non-empty category in the order medicine, diet,
            // physical, appointment, other; unused slots stay null. Each category list must be
            // non-null here.
            DrawCircleView.ArcSegment arcSegment[] = new DrawCircleView.ArcSegment[5];
            int counter = 0;
            if (calendarEvent.medicineEventList.size() > 0) {
                arcSegment[counter++] = new DrawCircleView(context).new ArcSegment(calendarEvent.medicineEventList.size(), ContextCompat.getColor(context, R.color.event_color_medication));
            }

            if (calendarEvent.dietEventList.size() > 0) {
                arcSegment[counter++] = new DrawCircleView(context).new ArcSegment(calendarEvent.dietEventList.size(), ContextCompat.getColor(context, R.color.event_color_nutrition));
            }

            if (calendarEvent.physicalEventList.size() > 0) {
                arcSegment[counter++] = new DrawCircleView(context).new ArcSegment(calendarEvent.physicalEventList.size(), ContextCompat.getColor(context, R.color.event_color_physical));
            }

            if (calendarEvent.appointmentEventList.size() > 0) {
                arcSegment[counter++] = new DrawCircleView(context).new ArcSegment(calendarEvent.appointmentEventList.size(), ContextCompat.getColor(context, R.color.event_color_appointment));
            }

            if (calendarEvent.otherEventList.size() > 0) {
                arcSegment[counter++] = new DrawCircleView(context).new ArcSegment(calendarEvent.otherEventList.size(), ContextCompat.getColor(context, R.color.event_color_default));
            }
            // totalEvents receives the number of non-empty categories, not the number of events.
            // Because label and ring rows share the object, this value also governs taps on the
            // label row.
            calendarEvent.totalEvents = counter;
            holder.circleView.setSegments(arcSegment, totalSegments);
            holder.circleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_calender_time_events, parent, false);
        return new TimeViewHolder(view);
    }

    /**
     * Copies into the adapter's own list, which also absorbs the rows inserted after each
     * header.
     */
    public void setEvents(List<CalendarShowEvent> list) {
        events.clear();
        events.addAll(list);
        // The list grows by one on each pass, so the next label index already accounts for the
        // inserted copy. With headerInterval 1 and [A, B, C]: i=0 gives [A, A, B, C], i=2 gives
        // [A, A, B, B, C], i=4 gives [A, A, B, B, C, C], and i=6 ends the loop.
        for (int i = 0; i < events.size(); i += headerInterval + 1) {
            events.add(i + 1, events.get(i));
        }
        notifyDataSetChanged();
    }

    public void setOnTimeClickListener(OnTimeClickListener listener) {
        this.listener = listener;
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView timeView;
        DrawCircleView circleView;

        public TimeViewHolder(View itemView) {
            super(itemView);

            circleView = itemView.findViewById(R.id.drawcircle_view);
            timeView = itemView.findViewById(R.id.textview_time);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The totalEvents check keeps taps on slots without counted categories from reaching
            // the listener.
            if (listener != null && getAdapterPosition() > -1 && events.get(getAdapterPosition()).totalEvents > 0) {
                listener.onTimeClick(events.get(getAdapterPosition()));
            }
        }
    }

    public interface OnTimeClickListener {
        void onTimeClick(CalendarShowEvent event);
    }
}
