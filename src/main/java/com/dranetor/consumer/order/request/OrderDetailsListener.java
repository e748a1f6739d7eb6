/*
 * Relays the outcome of the request from OrderApi.fetchOrderDetails to an optional callback and
 * splits failures by error code into a conflict path and a general error path. A null callback
 * makes every outcome a no-op.
 */
package com.dranetor.consumer.order.request;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class OrderDetailsListener implements BaseRequest.Listener<ResponseStatus> {

        final OrderApi.OrderDetailsCallback callback;

OrderDetailsListener( OrderApi.OrderDetailsCallback callback) {
        this.callback = callback;
        }

@Override
public void onSuccess( ResponseStatus response) {
                OrderApi.OrderDetailsCallback orderDetailsCallback = this.callback;
                if (orderDetailsCallback == null) {}
                else orderDetailsCallback.onSuccess(response);

        }

@Override
public void onError( ResponseException error) {
                // Example: error code 409 calls onConflict(error.getMessage()), while 404 or 500
                // calls onError(error) with the whole exception. The error must not be null, since
                // its code is read first.
                OrderApi.OrderDetailsCallback orderDetailsCallback;
                // HTTP 409 (conflict) is reported with its message only
                if (error.getErrorCode() == 409) {
                                orderDetailsCallback = this.callback;
                                if (orderDetailsCallback != null)
                                                orderDetailsCallback.onConflict(error.getMessage());

                }
                else {
                                orderDetailsCallback = this.callback;
                                if (orderDetailsCallback != null)
                                                orderDetailsCallback.onError(error);

                }

        }
}
