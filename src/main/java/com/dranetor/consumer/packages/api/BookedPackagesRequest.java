/*
 * Builds a query URL from seven positional strings and hands the parsed DiscountResponse, or the
 * error, unchanged to the caller's listener. The base request does the transport and parsing once
 * addToRequestQueue is called.
 */
package com.dranetor.consumer.packages.api;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.DiscountResponse;
import com.dranetor.consumer.request2.BaseRequest;

// Request for the booked packages matching the given discount filters.
public class BookedPackagesRequest extends BaseRequest<DiscountResponse> {

    private final Listener<DiscountResponse> listener;

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    /**
     * params must hold at least seven entries in this order: brand, profile, poc, service, doctor,
     * discount type, slot date. Fewer entries throw ArrayIndexOutOfBoundsException, and a null
     * entry is written as the text null.
     */
    public BookedPackagesRequest(String params[], Listener<DiscountResponse> listener) {
        super(String.format("hspackage/secure/getbookedpackages?brandId=%s&profileId=%s&pocId=%s" +
                        "&serviceId=%s&doctorId=%s&discountType=%s&slotDate=%s",
                params[0],params[1],params[2],params[3],params[4],params[5],params[6]), 0
                ,DiscountResponse.class, BookedPackagesRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void onSuccess(DiscountResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }
}
