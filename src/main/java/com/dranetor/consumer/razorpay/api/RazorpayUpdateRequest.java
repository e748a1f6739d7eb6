/*
 * Sends a Razorpay payment update to the payment/razorpay/update endpoint and hands the parsed
 * ResponseStatus, or the error, to an optional listener.
 */
package com.dranetor.consumer.razorpay.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class RazorpayUpdateRequest extends BaseRequest<ResponseStatus> {
    private final Listener<ResponseStatus> callback;

    public RazorpayUpdateRequest(final String requestBody, final Listener<ResponseStatus> callback) {
        // The anonymous TypeToken subclass keeps the generic type ResponseStatus at runtime, so
        // the response can be parsed into it.
        super("payment/razorpay/update", 1, 1, requestBody, new TypeToken<ResponseStatus>() {
        }.getType(), RazorpayUpdateRequest.class.getSimpleName());
        this.callback = callback;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(final ResponseStatus response) {
        // With a null callback, the result is dropped.
        BaseRequest.Listener<ResponseStatus> listener = callback;
        if (listener != null)
            listener.onSuccess(response);
    }

    @Override
    public void onError(final ResponseException exception) {
        BaseRequest.Listener<ResponseStatus> listener = callback;
        if (listener != null)
            listener.onError(exception);
    }
}
