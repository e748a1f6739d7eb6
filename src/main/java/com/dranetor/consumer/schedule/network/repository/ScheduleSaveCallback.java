/*
 * Applies a saved schedule locally once the server accepts it. For an existing reminder it first
 * cancels the old alarms and deletes the old stored events. It then maps the returned reminders to
 * calendar events, stores them and schedules their alarms, and only after that notifies the
 * listener. On error, every local step is skipped and only the listener is called.
 */
package com.dranetor.consumer.schedule.network.repository;

import com.dranetor.consumer.schedule.CalendarEventMapper;
import com.dranetor.consumer.calendar.model.CalendarEvent;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reminder.model.UserReminder;
import com.dranetor.consumer.reminder.model.UserReminderSchedule;
import com.dranetor.consumer.util.CalendarAlarms;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ScheduleSaveCallback implements BaseRequest.Listener<List<UserReminder>> {

    final UserReminderSchedule schedule;
    final ReminderRepository.ReminderListListener listener;

    ScheduleSaveCallback(UserReminderSchedule schedule, ReminderRepository.ReminderListListener listener) {
        this.schedule = schedule;
        this.listener = listener;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");

        if (listener != null) {
            listener.onError(exception);
        }
    }

    @Override
    public void onSuccess(List<UserReminder> response) {
        Intrinsics.checkNotNullParameter(response, "response");

        // A positive reminder id marks an edit of an existing reminder; zero or a negative id
        // means a new schedule with nothing local to remove.
        boolean isUpdate = schedule.getReminderId() > 0;

        // Removing the old reminders, if any
        if (isUpdate) {
            CalendarAlarms.cancelAlarmsForTime(schedule.getReminderId(), null);
            CalendarRepository calendarRepository = new CalendarRepository();
            calendarRepository.deleteByLongKey(schedule.getReminderId());
        }

        // Events are built from the server's response, not from the schedule that was sent, so the
        // stored events match what the backend returned.
        ArrayList<CalendarEvent> rEvents = new CalendarEventMapper().reminderEvents(response);

        // Schedules new reminders
        CalendarRepository calendarRepository = new CalendarRepository();
        // Old entries are already gone at this point, so the events written here are the only ones
        // kept for this reminder.
        calendarRepository.updateEvents(rEvents);
        // Schedule alarms for it
        CalendarAlarms.scheduleCalendarAlarms(rEvents);

        // The listener hears of success only after the local store and the alarms have been
        // updated.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

}
