/*
 * Fetches the serviceable states, cities and areas by sending a caller-built body to a fixed path.
 * The reply is parsed as a list of StateCityArea and passed to the listener.
 */
package com.dranetor.consumer.location.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.StateCityArea;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ServiceableRegionsRequest extends BaseRequest<List<StateCityArea>> {
    /**
     * Final but nullable; when null, both replies and errors are ignored.
     */
    private final Listener<List<StateCityArea>> listener;

    public ServiceableRegionsRequest(String body, Listener<List<StateCityArea>> listener) {
        super(
            "poccontrol/getserviceableregions", 1,
            1,
            body,
            new TypeToken<List<StateCityArea>>() {
            }.getType(),
            ServiceableRegionsRequest.class.getName()
        );
        // This null check has to follow the super call, because Java allows no statement before
        // it; a null body is only rejected after the base constructor has already received it.
        Intrinsics.checkNotNullParameter(body, "body");
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<StateCityArea> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Listener<List<StateCityArea>> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Listener<List<StateCityArea>> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
