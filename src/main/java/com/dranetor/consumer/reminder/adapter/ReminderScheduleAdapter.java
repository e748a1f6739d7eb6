/*
 * Keeps its own copy of the reminders: setReminders replaces the contents and clearReminders
 * empties them, each followed by a full refresh. Binding writes the reminder at the row's position
 * into the holder's views, formats the start and end dates as a range and picks the icon by
 * comparing the reminder's type with the calendar event type values. The view holder wires the row
 * and delete taps once, when it is created. It looks up the reminder at tap time, so a recycled
 * row reports the item it currently shows.
 */
package com.dranetor.consumer.reminder.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.reminder.model.UserReminderSchedule;
import com.dranetor.consumer.util.DateUtils2;
import com.vijayadiagnostic.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's reminders: type icon, title, the period it runs and its note. A tap opens the
 * reminder; the delete icon asks to remove it.
 */
public final class ReminderScheduleAdapter extends RecyclerView.Adapter<ReminderScheduleAdapter.ReminderViewHolder> {

    public interface ItemActionListener {
        void onItemClick(UserReminderSchedule userReminderSchedule);

        void onDeleteClick(UserReminderSchedule userReminderSchedule);
    }

    /**
     * Owned by the adapter. The caller's list is copied in, so later changes to that list don't
     * reach the rows until setReminders is called again.
     */
    private final List<UserReminderSchedule> reminders = new ArrayList<>();
    /**
     * Can stay null; taps are then ignored.
     */
    private ItemActionListener listener;

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setReminders(List<UserReminderSchedule> list) {
        reminders.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            reminders.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearReminders() {
        reminders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder_schedule, parent, false));
    }

    @Override
    public void onBindViewHolder(ReminderViewHolder holder, int position) {
        UserReminderSchedule reminder = reminders.get(position);
        holder.titleView.setText(reminder.getTitle());
        // Both ends use the same pattern: a two-digit day, a short month name and a four-digit
        // year, joined by a spaced dash.
        holder.periodView.setText(String.format("%s - %s",
                DateUtils2.formatDate(reminder.getStartDate(), "dd MMM yyyy"),
                DateUtils2.formatDate(reminder.getEndDate(), "dd MMM yyyy")));
        // A null or empty note hides the view so it takes no space. The text is still set, which
        // clears an old note on a recycled row.
        holder.noteView.setVisibility(TextUtils.isEmpty(reminder.getNote()) ? View.GONE : View.VISIBLE);
        holder.noteView.setText(reminder.getNote());
        int type = reminder.getReminderType();
        int icon;
        // Any type other than medicine or event, including unknown values, gets the others icon.
        if (type == CalendarEvent.EventType.Medicine.getIntValue()) {
            icon = R.drawable.ic_medicine_dashboard_active_40;
        } else if (type == CalendarEvent.EventType.Event.getIntValue()) {
            icon = R.drawable.ic_event_reminders_active_40;
        } else {
            icon = R.drawable.ic_others_reminders_active_40;
        }
        holder.iconView.setImageResource(icon);
    }

    final class ReminderViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView periodView;
        final TextView noteView;

        ReminderViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageview_reminder_type);
            titleView = itemView.findViewById(R.id.textview_reminder_title);
            periodView = itemView.findViewById(R.id.textview_reminder_period);
            noteView = itemView.findViewById(R.id.textview_reminder_note);
            itemView.setOnClickListener(view -> {
                // Read at tap time rather than bind time because rows shift when the list changes.
                // NO_POSITION, during a pending layout, drops the tap.
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(reminders.get(position));
                }
            });
            itemView.findViewById(R.id.imageview_reminder_delete).setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onDeleteClick(reminders.get(position));
                }
            });
        }
    }
}
