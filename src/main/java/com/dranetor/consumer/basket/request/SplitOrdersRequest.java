/*
 * Sends a list of slot bookings as a JSON array to the split orders endpoint and returns the list
 * the server sends back. The wildcard list type is given to BaseRequest through an anonymous
 * TypeToken, so the response is parsed as a list of SlotBookingDetails. Results and errors go to
 * an optional listener; BasketService pairs this request with SlotMergeCallback, which copies
 * flags onto the returned services.
 */
package com.dranetor.consumer.basket.request;

import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SplitOrdersRequest extends BaseRequest<List<? extends SlotBookingDetails>> {
    private final List<SlotBookingDetails> slots;
    private final Listener<List<SlotBookingDetails>> listener;

    public SplitOrdersRequest(
            List<? extends SlotBookingDetails> request, Listener<List<SlotBookingDetails>> listener) {
        super(
                "basketcontroller/secure/splitorders",
                1,
                1,
                (new Gson()).toJson(checkRequest(request)),
                new TypeToken<List<? extends SlotBookingDetails>>() {}.getType(),
                SplitOrdersRequest.class.getSimpleName());
        // Unchecked cast of the very list the caller passed; a cast makes no copy, so later
        // changes by the caller show up here.
        this.slots = (List<SlotBookingDetails>) request;
        this.listener = listener;
    }

    /**
     * Runs inside the super(...) arguments, so a null list throws before it could be encoded.
     */
    private static List<? extends SlotBookingDetails> checkRequest(List<? extends SlotBookingDetails> request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return request;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<? extends SlotBookingDetails> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Listener<List<SlotBookingDetails>> listener = this.listener;
        if (listener != null) {
            // Unchecked cast from the wildcard list to the listener's element type; the same list
            // object is passed on.
            listener.onSuccess((List<SlotBookingDetails>) response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Listener<List<SlotBookingDetails>> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
