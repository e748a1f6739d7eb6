/*
 * Turns the list from an orders-list request into one of three callback outcomes: onEmpty for an
 * empty list, onLoaded with a mutable copy for a non-empty one, or onLoadError on failure. Every
 * outcome is skipped silently when the callback is null.
 */
package com.dranetor.consumer.order.request;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class CartListListener implements BaseRequest.Listener<List<BasketRequest>> {

        final OrderApi.CartListCallback callback;

CartListListener( OrderApi.CartListCallback callback) {
        this.callback = callback;
        }

@Override
public void onSuccess( List<BasketRequest> cartList) {
                // The list is dereferenced directly, so the response must not be null.
                if (cartList.isEmpty()) {
                                OrderApi.CartListCallback callback = this.callback;
                                if (callback != null) {
                                                callback.onEmpty();
                                                return;
                                }

                                return;
                }

                OrderApi.CartListCallback cartListCallback = this.callback;
                if (cartListCallback == null) {}
                else {


                                // The copy lets the receiver change the list without touching the
                                // one handed to this listener; for example, three baskets arrive
                                // as a new three-element mutable list.
                                List<BasketRequest> result = CollectionsKt.toMutableList(cartList);
                                cartListCallback.onLoaded(result);
                }

        }

@Override
public void onError( ResponseException exception) {
                OrderApi.CartListCallback cartListCallback = this.callback;
                if (cartListCallback == null) {}
                else cartListCallback.onLoadError(exception);

        }
}
