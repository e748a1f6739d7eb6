/*
 * Sends a body string to the payment/paytm/update path through the shared request base, with the
 * reply typed as ResponseStatus, and passes the success or error result to an optional listener.
 */
package com.dranetor.consumer.paytm.request;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class PaytmUpdateRequest extends BaseRequest<ResponseStatus> {

    private final Listener<ResponseStatus> callback;

    public PaytmUpdateRequest(String body, Listener<ResponseStatus> callback) {
        // The anonymous TypeToken subclass keeps the generic ResponseStatus type at runtime for
        // the base request, and the simple class name is passed along as a tag.
        super("payment/paytm/update", 1, 1,
            body, new com.google.gson.reflect.TypeToken<ResponseStatus>() {}.getType(),
            PaytmUpdateRequest.class.getSimpleName());
        this.callback = callback;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Listener<ResponseStatus> responseStatusListener = callback;
        // With a null callback the result is dropped silently; a null response or exception fails
        // at the check before any listener is reached.
        if (responseStatusListener != null) {
            responseStatusListener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Listener<ResponseStatus> responseStatusListener = callback;
        if (responseStatusListener != null) {
            responseStatusListener.onError(exception);
        }
    }
}
