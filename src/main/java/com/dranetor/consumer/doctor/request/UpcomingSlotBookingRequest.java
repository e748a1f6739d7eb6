/*
 * Requests upcoming slot bookings for a profile using method 1 and no body. It hands the
 * SlotBookingDetails list, or the ResponseException, to an optional listener.
 */
package com.dranetor.consumer.doctor.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class UpcomingSlotBookingRequest extends BaseRequest<List<? extends SlotBookingDetails>> {

    /**
     * May be null; both callbacks then ignore the outcome.
     */
    private final BaseRequest.Listener<List<SlotBookingDetails>> listener;

    public UpcomingSlotBookingRequest(String profileId,
                                      Listener<List<SlotBookingDetails>> listener) {
        super(buildUrl(profileId), 1, 0,
                new TypeToken<List<? extends SlotBookingDetails>>() {}.getType(), UpcomingSlotBookingRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<? extends SlotBookingDetails> responseList) {
        // Casts the same list object, since the listener expects List<SlotBookingDetails> while
        // the base delivers a wildcard list.
        if (listener != null) listener.onSuccess((List<SlotBookingDetails>) responseList);
    }

    @Override
    public void onError(ResponseException exception) {
        if (listener != null) listener.onError(exception);
    }

    private static String buildUrl(final String profileId) {
        // For profileId "42" this yields
        // basketcontroller/secure/upcomingeventforuser?profileId=42; a null id would appear as the
        // text null.
        return String.format("basketcontroller/secure/upcomingeventforuser?profileId=%s", profileId);
    }

}
