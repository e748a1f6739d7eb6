/*
 * Posts a JSON body built by the caller to the payment provider details endpoint and passes the
 * parsed BasketRequest, or the failure, to an optional listener. Apart from a null check the body
 * is passed through unchanged, so its encoding is the caller's job; UnpaidBasketFilter builds it
 * from a filtered copy of a basket.
 */
package com.dranetor.consumer.basket.request;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentProviderRequest extends BaseRequest<BasketRequest> {
    private final Listener<BasketRequest> listener;

    public PaymentProviderRequest(
            String body, Listener<BasketRequest> listener) {
        super(
                "basketcontroller/secure/getpaymentprovidesdetails",
                1,
                1,
                checkBody(body),
                new TypeToken<BasketRequest>() {}.getType(),
                PaymentProviderRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * Static so the null check runs inside the super(...) arguments, before any field is set.
     */
    private static String checkBody(String body) {
        Intrinsics.checkNotNullParameter(body, "body");
        return body;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    /**
     * Without a listener the result is dropped without notice.
     */
    @Override
    public void onSuccess(BasketRequest response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Listener<BasketRequest> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        Listener<BasketRequest> listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }
    }
}
