/*
 * Sends a serialized reminder body to the update endpoint and relays either the parsed list of
 * reminders or the failure to an optional listener. The body is checked for null before the base
 * request is built.
 */
package com.dranetor.consumer.schedule.network;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.reminder.model.UserReminder;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UpdateReminderRequest extends BaseRequest<List<UserReminder>> {

    private final Listener<List<UserReminder>> listener;

    public UpdateReminderRequest(String body, Listener<List<UserReminder>> listener) {
        // requireBody runs as an argument to super, so a null body throws before the base request
        // exists; the TypeToken keeps the wildcard list type used to deserialize the reply.
        super("calendar/secure/updatereminder", 1, requireBody(body),
                new TypeToken<List<? extends UserReminder>>() {
                }.getType(), UpdateReminderRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * This helper exists so the null check can run inside the super(...) call, where plain
     * statements are not allowed.
     */
    private static String requireBody(String body) {
        Intrinsics.checkNotNullParameter(body, "body");
        return body;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<UserReminder> response) {
        Intrinsics.checkNotNullParameter(response, "response");

        Listener<List<UserReminder>> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);

        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");

        Listener<List<UserReminder>> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);

        }
    }
}
