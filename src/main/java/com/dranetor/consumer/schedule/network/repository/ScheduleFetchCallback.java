/*
 * Turns the schedule-list response into calls on the repository's three-way listener. A successful
 * reply becomes either a non-empty result or the empty case, and errors pass straight through.
 */
package com.dranetor.consumer.schedule.network.repository;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reminder.model.UserReminderSchedule;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ScheduleFetchCallback implements BaseRequest.Listener<List<UserReminderSchedule>> {

    final ReminderRepository.ScheduleListListener listener;

    ScheduleFetchCallback(ReminderRepository.ScheduleListListener listener) {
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
    public void onSuccess(List<UserReminderSchedule> response) {
        Intrinsics.checkNotNullParameter(response, "response");

        if (null == listener) return;

        // An empty list goes to onEmpty instead of onSuccess, so onSuccess always receives at
        // least one schedule; with no listener, the response is ignored.
        if (!response.isEmpty()) {
            listener.onSuccess(response);
        } else {
            listener.onEmpty();
        }
    }

}
