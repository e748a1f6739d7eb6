/*
 * Asks the server to remove one reminder by id, then forwards the returned ResponseStatus or the
 * error to the listener, when one was given.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

public final class RemoveReminderRequest extends BaseRequest<ResponseStatus> {
    private final BaseRequest.Listener<ResponseStatus> listener;

    public RemoveReminderRequest(long id, final BaseRequest.Listener<ResponseStatus> listener) {
        // The long id is formatted in decimal, with a minus sign if negative; for example, id 42
        // yields calendar/secure/removereminder?reminderId=42.
        super(String.format("calendar/secure/removereminder?reminderId=%d",
                id),
                0,
                new TypeToken<ResponseStatus>() {
                }.getType(),
                RemoveReminderRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {

        super.addToRequestQueue();
    }


    @Override
    public void onSuccess(@NotNull ResponseStatus response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }

}
