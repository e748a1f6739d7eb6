/*
 * Base for requests that return a single HSServicesSlotItemResponse from a subclass-chosen url.
 * Success or failure is forwarded to the listener, and delivery is skipped when the listener is
 * null.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.HSServicesSlotItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

public abstract class HsServicesSlotRequest extends BaseRequest<HSServicesSlotItemResponse> {

    private BaseRequest.Listener<HSServicesSlotItemResponse> listener;

    public HsServicesSlotRequest(@NotNull String url, @NotNull BaseRequest.Listener<HSServicesSlotItemResponse> listener) {
        // The tag is fixed to HsServicesSlotRequest for every subclass, because it comes from the
        // class literal.
        super(url, 1, 0, new TypeToken<HSServicesSlotItemResponse>() {
        }.getType(), HsServicesSlotRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NotNull HSServicesSlotItemResponse response) {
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
