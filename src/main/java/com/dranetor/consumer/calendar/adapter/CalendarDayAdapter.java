/*
 * Binds a list of CalendarShowEvent groups to day-list rows, one row per group, each showing one
 * event's title and time, a category icon, and a highlighted "+N" for the group's other events.
 * setEvents swaps the backing list and redraws everything. onBindViewHolder reads the group at
 * each position. A row tap hands that same group to the registered OnEventClickListener.
 */
package com.dranetor.consumer.calendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.calendar.model.CalendarShowEvent;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarDayAdapter extends RecyclerView.Adapter<CalendarDayAdapter.DayViewHolder> {

    private List<CalendarShowEvent> events = new ArrayList<>();

    private OnEventClickListener listener;
    private Context context;
    /**
     * Indexed by category in the order physical, medicine, diet, appointment, other; appointments
     * take their icon from iconForSubtype rather than from index 3.
     */
    private final int[] categoryIcons = {R.drawable.ic_fitness_plans_32, R.drawable.ic_medicines_32,
            R.drawable.ic_diet_plans_32, R.drawable.ic_doctor_32, R.drawable.ic_others_32};

    public CalendarDayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Maps an appointment subtype to its icon: 2 gives the wellness icon, 3 the diagnostics icon,
     * and any other value the doctor icon.
     */
    private int iconForSubtype(int subtype) {
        if (subtype == 2) {
            return R.drawable.ic_wellness_services_32;
        } else if (subtype == 3) {
            return R.drawable.ic_diagnostics_32;
        }
        return R.drawable.ic_doctor_32;
    }

    @Override
    public int getItemCount() {
        // setEvents stores whatever it is given, including null, so a null list counts as zero
        // rows.
        return events != null ? events.size() : 0;
    }

    public CalendarShowEvent getEvent(int position) {
        return events.get(position);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        // The five category checks run in a fixed order, and each non-empty one overwrites title,
        // time and icon, so the last non-empty category wins while totalCount sums them all. For
        // example, 2 medicine events and 1 other event show the other event's title and icon with
        // "+2".
        CalendarShowEvent showEvent = getEvent(position);
        int totalCount = 0;
        String title = "";
        long timeStamp = 0;
        if (showEvent.physicalEventList != null && showEvent.physicalEventList.size() > 0) {
            totalCount += showEvent.physicalEventList.size();
            title = showEvent.physicalEventList.get(0).title;
            timeStamp = showEvent.physicalEventList.get(0).startTime;
            holder.iconView.setBackground(ContextCompat.getDrawable(context, categoryIcons[0]));
        }

        if (showEvent.medicineEventList != null && showEvent.medicineEventList.size() > 0) {
            totalCount += showEvent.medicineEventList.size();
            title = showEvent.medicineEventList.get(0).title;
            timeStamp = showEvent.medicineEventList.get(0).startTime;
            holder.iconView.setBackground(ContextCompat.getDrawable(context, categoryIcons[1]));
        }

        if (showEvent.dietEventList != null && showEvent.dietEventList.size() > 0) {
            totalCount += showEvent.dietEventList.size();
            title = showEvent.dietEventList.get(0).title;
            timeStamp = showEvent.dietEventList.get(0).startTime;
            holder.iconView.setBackground(ContextCompat.getDrawable(context, categoryIcons[2]));
        }

        if (showEvent.appointmentEventList != null && showEvent.appointmentEventList.size() > 0) {
            totalCount += showEvent.appointmentEventList.size();
            title = showEvent.appointmentEventList.get(0).title;
            timeStamp = showEvent.appointmentEventList.get(0).startTime;
            holder.iconView.setBackground(ContextCompat.getDrawable(context, iconForSubtype(showEvent.appointmentEventList.get(0).subtype)));
        }

        if (showEvent.otherEventList != null && showEvent.otherEventList.size() > 0) {
            totalCount += showEvent.otherEventList.size();
            title = showEvent.otherEventList.get(0).title;
            timeStamp = showEvent.otherEventList.get(0).startTime;
            holder.iconView.setBackground(ContextCompat.getDrawable(context, categoryIcons[4]));
        }

        SpannableString spanString = new SpannableString(title != null ? title : "");
        // With more than one event, the count of the rest is appended after two spaces, and
        // everything from the '+' to the end is coloured with the accent colour and bolded. For
        // example, title "Walk" with totalCount 3 becomes "Walk  +2".
        if (totalCount > 1) {
            String newTitle = title + "  +" + (totalCount - 1);
            spanString = new SpannableString(newTitle);
            spanString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_accent)), newTitle.indexOf('+'), newTitle.length(), 0);
            spanString.setSpan(new StyleSpan(Typeface.BOLD), newTitle.indexOf('+'), newTitle.length(), 0);
        }

        // Time is shown in 12-hour form with AM/PM; timeStamp stays 0 when none of the category
        // lists holds an event.
        holder.timeView.setText(DateUtils2.formatDate(timeStamp, "hh:mm a"));
        holder.titleView.setText(spanString);
    }

    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day_event, parent, false));
    }

    public void setEvents(List<CalendarShowEvent> list) {
        // Keeps a reference to the caller's list, so later changes to that list appear on the next
        // bind; notifyDataSetChanged rebinds every row.
        this.events = list;
        notifyDataSetChanged();
    }

    public void setOnEventClickListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView, timeView;
        ImageView iconView;

        public DayViewHolder(View itemView) {
            super(itemView);

            timeView = itemView.findViewById(R.id.textview_timestamp);
            titleView = itemView.findViewById(R.id.textview_event_name);
            iconView = itemView.findViewById(R.id.imageview_event);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row has no bound
            // position, such as during removal, so such taps are dropped.
            if (listener != null && getAdapterPosition() > -1) {
                listener.onEventClick(events.get(getAdapterPosition()));
            }
        }
    }

    public interface OnEventClickListener {
        void onEventClick(CalendarShowEvent event);
    }
}
