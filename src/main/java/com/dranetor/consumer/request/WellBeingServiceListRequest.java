/*
 * Base for requests that send a body to a subclass-chosen uri and method and get back List<?
 * extends WellBeingServiceResponse>. The list is delivered to the listener after an unchecked
 * cast. Subclasses that override onSuccess reach the listener through getListener, since the field
 * is private.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public abstract class WellBeingServiceListRequest extends BaseRequest<List<? extends WellBeingServiceResponse>> {
    private final BaseRequest.Listener<List<WellBeingServiceResponse>> listener;

    public WellBeingServiceListRequest(@NotNull final String uri,
                                       final int method,
                                       @NotNull String body,
                                       final BaseRequest.Listener<List<WellBeingServiceResponse>> listener) {
        // The tag is WellBeingServiceListRequest for every subclass, because it comes from the
        // class literal.
        super(uri,
                method,
                1,
                body,
                new TypeToken<List<? extends WellBeingServiceResponse>>() {
                }.getType(),
                WellBeingServiceListRequest.class.getSimpleName());

        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {

        super.addToRequestQueue();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(@NotNull List<? extends WellBeingServiceResponse> response) {
        if (listener != null) {
            listener.onSuccess((List<WellBeingServiceResponse>) response);
        }
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }

    /**
     * Returns the listener given to the constructor, which may be null.
     */
    public final BaseRequest.Listener<List<WellBeingServiceResponse>> getListener() {
        return listener;
    }
}
