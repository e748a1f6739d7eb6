/*
 * Adapter that forwards the result of a basket request to an optional OrderApi.BasketCallback,
 * passing the cart or the error through unchanged.
 */
package com.dranetor.consumer.order.request;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class BasketRequestListener implements BaseRequest.Listener<BasketRequest> {

        final OrderApi.BasketCallback callback;

BasketRequestListener( OrderApi.BasketCallback callback) {
        this.callback = callback;
        }

@Override
public void onSuccess( BasketRequest cart) {
                // The callback may be null; when it is, the cart is dropped without any call or
                // error.
                OrderApi.BasketCallback basketCallback = this.callback;
                if (basketCallback == null) {}
                else
                        basketCallback.onSuccess(cart);

        }

@Override
public void onError( ResponseException error) {
                // Errors are dropped the same way when no callback was given.
                OrderApi.BasketCallback basketCallback = this.callback;
                if (basketCallback != null)
                                basketCallback.onError(error);

        }
}
