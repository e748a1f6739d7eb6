/*
 * Sends a basket, serialised to JSON with Gson, to the calculateBasket endpoint through
 * BaseRequest and passes the outcome to one optional Listener. The basket is checked and encoded
 * inside the super(...) arguments before any field is set. BaseRequest later calls onSuccess,
 * onError or onHandlingObjectOfError, and each one forwards to the listener only when it is not
 * null.
 */
package com.dranetor.consumer.basket.request;

import com.dranetor.consumer.basket.model.BasketRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.jvm.internal.Intrinsics;

/**
 * Calculate Basket
 */
public class CalculateBasketRequest extends BaseRequest<BasketRequest> {
    /**
     * May be null; each callback below checks it and does nothing when it is absent.
     */
    private final Listener<BasketRequest> listener;

    public CalculateBasketRequest(
            BasketRequest request, Listener<BasketRequest> listener) {
        super(
                "basketcontroller/secure/calculateBasket",
                1,
                1,
                (new Gson()).toJson(checkRequest(request)),
                new TypeToken<BasketRequest>() {}.getType(),
                CalculateBasketRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * Static so it can run inside the super(...) argument list, before the constructor body; a
     * null basket throws here instead of being serialised as the JSON text null.
     */
    private static BasketRequest checkRequest(BasketRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        return request;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    /**
     * Lets subclasses such as CalculateBasketStatusRequest reach the private listener; the value
     * returned may be null.
     */
    public final Listener<BasketRequest> getListener() {
        return this.listener;
    }

    /**
     * The listener gets an error-shaped response through onSuccess, the same as a normal result;
     * CalculateBasketStatusRequest overrides this to report onError instead.
     */
    @Override
    public void onHandlingObjectOfError(BasketRequest response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Listener<BasketRequest> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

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
        Intrinsics.checkNotNullParameter(error, "exception");
        Listener<BasketRequest> listener = this.listener;
        if (listener != null) {
            listener.onError(error);
        }
    }
}
