package com.dranetor.consumer.basket.request;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Same request as CalculateBasketRequest, but an error object in the response ends in onError
 * with its status message.
 */
public final class CalculateBasketStatusRequest extends CalculateBasketRequest {
    public CalculateBasketStatusRequest(BasketRequest request, Listener<BasketRequest> listener) {
        super(checkRequest(request), listener);
    }

    private static BasketRequest checkRequest(BasketRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return request;
    }

    // An error object in the response is reported as a failure instead of a result
    @Override
    public void onHandlingObjectOfError(BasketRequest response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Listener<BasketRequest> listener = getListener();
        if (listener != null) {
            listener.onError(new ResponseException(response.getStatusMessage()));
        }
    }
}
