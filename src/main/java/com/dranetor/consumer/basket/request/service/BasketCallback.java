/*
 * Connects the request layer's Listener to BasketService.BasketListener, turning onSuccess into
 * onBasketSuccess and onError into onBasketError. A null BasketListener is allowed and makes both
 * callbacks do nothing. BasketService uses it for plain basket calculation.
 */
package com.dranetor.consumer.basket.request.service;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

public final class BasketCallback implements BaseRequest.Listener<BasketRequest> {

    /**
     * Package-private and nullable; set once by the constructor.
     */
    final BasketService.BasketListener listener;

    BasketCallback(BasketService.BasketListener listener) {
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
