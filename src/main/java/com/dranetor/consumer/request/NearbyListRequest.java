/*
 * Requests the nearby list from dashboard/getnearbylist with the caller's body. It relays the
 * parsed List<? extends WellBeingServiceResponse> or the error to the listener, if one was given.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class NearbyListRequest extends BaseRequest<List<? extends WellBeingServiceResponse>> {


    private BaseRequest.Listener<List<WellBeingServiceResponse>> listener;

    public NearbyListRequest(@NotNull String body, BaseRequest.Listener<List<WellBeingServiceResponse>> listener) {
        // Unlike the sibling list requests, this calls the five-argument base constructor, with no
        // second numeric argument before the body.
        super("dashboard/getnearbylist",
                1,
                body,
                new TypeToken<List<? extends WellBeingServiceResponse>>() {
                }.getType(),
                NearbyListRequest.class.getSimpleName());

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

}
