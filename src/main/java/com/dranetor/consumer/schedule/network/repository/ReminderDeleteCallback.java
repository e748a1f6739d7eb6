/*
 * Handles the server reply to a reminder removal. On success it clears the local copy of that
 * reminder, first cancelling its alarms and then deleting its stored calendar rows, and only then
 * notifies the listener. On error it forwards the exception and changes nothing locally.
 */
package com.dranetor.consumer.schedule.network.repository;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.CalendarAlarms;

import kotlin.jvm.internal.Intrinsics;

public final class ReminderDeleteCallback implements BaseRequest.Listener<ResponseStatus> {

    final long reminderId;
    final ReminderRepository.ReminderDeleteListener listener;

    ReminderDeleteCallback(long reminderId, ReminderRepository.ReminderDeleteListener listener) {
        this.reminderId = reminderId;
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
    public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");

        // Remove locally existing reminders (calendar events and their respective alarms)
        CalendarAlarms.cancelAlarmsForTime(reminderId, null);
        // Local removal runs only after the server reports success, so a failed request leaves
        // alarms and stored events in place; the same reminder id is used as the key for both.
        CalendarRepository calendarRepository = new CalendarRepository();
        calendarRepository.deleteByLongKey(reminderId);

        if (listener != null) {
            listener.onSuccess(response);
        }
    }

}
