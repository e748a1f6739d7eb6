/*
 * Builds the request for a profile's reminder schedule list. The constructor formats the query
 * path from the profile id and status, passes it with a Gson list type to the base request, and
 * keeps the listener. The success and error callbacks forward to that listener, and both do
 * nothing else if it is null.
 */
package com.dranetor.consumer.schedule.network;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reminder.model.UserReminderSchedule;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.List;

public final class ReminderScheduleListRequest extends BaseRequest<List<UserReminderSchedule>> {

    private final Listener<List<UserReminderSchedule>> listener;

    public ReminderScheduleListRequest(String parentProfileId, int status,
                                       Listener<List<UserReminderSchedule>> listener) {
        // The anonymous TypeToken subclass keeps the full List<UserReminderSchedule> type at
        // runtime, so the base request can deserialize the reply into that list; the class's
        // simple name is passed as the last argument.
        super(buildUrl(parentProfileId, status), 0,
                new TypeToken<List<UserReminderSchedule>>() {
                }.getType(), ReminderScheduleListRequest.class.getSimpleName());
        this.listener = listener;
    }

    private static String buildUrl(String parentProfileId, int status) {
        Intrinsics.checkNotNullParameter(parentProfileId, "parentProfileId");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Both values go through %s: for example, id "abc" and status 1 give
        // getUserReminderScheduleList?parentProfileId=abc&status=1, and a null id throws at the
        // check above before any formatting.
        String format = String.format("calendar/secure/getUserReminderScheduleList?parentProfileId=%s&status=%s",
                Arrays.copyOf(new Object[]{parentProfileId, status}, 2));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        return format;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<UserReminderSchedule> response) {
        Intrinsics.checkNotNullParameter(response, "response");

        // The field is read into a local before the null check; with no listener, the response is
        // dropped without notice.
        Listener<List<UserReminderSchedule>> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);

        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");

        Listener<List<UserReminderSchedule>> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);

        }
    }
}
