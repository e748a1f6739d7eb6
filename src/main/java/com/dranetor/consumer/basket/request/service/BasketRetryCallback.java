/*
 * Passes results of the status variant of basket calculation to a BasketService.BasketListener:
 * successes go to onBasketSuccess and failures to onBasketError. It is paired with
 * CalculateBasketStatusRequest, so onError here also receives the ResponseException built from a
 * response's status message. A null listener makes both methods do nothing.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

public final class BasketRetryCallback implements BaseRequest.Listener<BasketRequest> {
    final BasketService.BasketListener listener;

    BasketRetryCallback(BasketService.BasketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        BasketService.BasketListener basketListener = listener;
        if (basketListener != null) {
            basketListener.onBasketError(exception);
        }
    }

    @Override
    public void onSuccess(BasketRequest response) {
        Intrinsics.checkNotNullParameter(response, "response");
        BasketService.BasketListener basketListener = listener;
        if (basketListener != null) {
            basketListener.onBasketSuccess(response);
        }
    }
}
