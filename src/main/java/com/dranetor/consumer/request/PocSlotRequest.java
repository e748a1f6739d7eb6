/*
 * Requests a single POCSlotItemResponse from the given uri and passes the parsed object or the
 * error to the listener. Because the listener may be null, both callbacks check it before
 * delivering.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.POCSlotItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

public final class PocSlotRequest extends BaseRequest<POCSlotItemResponse> {

    private final BaseRequest.Listener<POCSlotItemResponse> listener;

    public PocSlotRequest(@NotNull final String uri, final BaseRequest.Listener<POCSlotItemResponse> listener) {
        // The uri goes to the base request unchanged, together with fixed numeric arguments and
        // the Gson type for POCSlotItemResponse.
        super(uri,
                1,
                0,
                new TypeToken<POCSlotItemResponse>() {
                }.getType(),
                PocSlotRequest.class.getSimpleName());

        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NotNull final POCSlotItemResponse response) {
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
