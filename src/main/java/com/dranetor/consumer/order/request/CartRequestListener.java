/*
 * Forwards the single basket returned by an order-details request to an optional
 * OrderApi.CartCallback, for success and error alike.
 */
package com.dranetor.consumer.order.request;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class CartRequestListener implements BaseRequest.Listener<BasketRequest> {

        final OrderApi.CartCallback callback;

CartRequestListener( OrderApi.CartCallback callback) {
        this.callback = callback;
        }

@Override
public void onSuccess( BasketRequest cart) {

                        // A null callback means the cart is discarded without any call.
                        OrderApi.CartCallback cartCallback = this.callback;
                        if (cartCallback != null)
                                        cartCallback.onSuccess(cart);

        }

@Override
public void onError( ResponseException error) {

                // Errors are discarded the same way when no callback exists.
                OrderApi.CartCallback cartCallback = this.callback;
                if (cartCallback != null)
                                cartCallback.onError(error);

        }
}
