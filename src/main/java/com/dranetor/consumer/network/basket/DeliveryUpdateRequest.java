/*
 * Shared base for delivery update calls. A subclass supplies the endpoint path and a request body
 * string, BaseRequest sends it and parses a ResponseStatus, and the result goes to an optional
 * listener.
 */
package com.dranetor.consumer.network.basket;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;

public abstract class DeliveryUpdateRequest extends BaseRequest<ResponseStatus> {

    private Listener<ResponseStatus> listener;

    /**
     * Package-private, so only subclasses in this package can create one; the body string is
     * passed to BaseRequest as given.
     */
    DeliveryUpdateRequest(String url, String body, Listener<ResponseStatus> listener) {
        super(url, 1, 1, body, new TypeToken<ResponseStatus>() {
        }.getType(), DeliveryUpdateRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        if (null != listener) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        if (null != listener) {
            listener.onError(exception);
        }
    }
}
