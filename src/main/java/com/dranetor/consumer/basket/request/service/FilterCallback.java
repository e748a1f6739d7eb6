/*
 * Passes the payment provider response requested by UnpaidBasketFilter to its FilterListener, with
 * successes going to onSuccess and failures to onError. A null FilterListener is accepted and
 * turns both into calls that do nothing.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

public final class FilterCallback implements BaseRequest.Listener<BasketRequest> {
    /**
     * Nullable; checked before each call.
     */
    final UnpaidBasketFilter.FilterListener listener;

    FilterCallback(UnpaidBasketFilter.FilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        UnpaidBasketFilter.FilterListener listener= this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }

    @Override
    public void onSuccess(BasketRequest response) {
        Intrinsics.checkNotNullParameter(response, "response");
        UnpaidBasketFilter.FilterListener listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
