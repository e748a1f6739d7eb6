/*
 * Submits a medicine purchase body to the secure purchase endpoint and reports the returned
 * status. Unlike the other requests here, the listener is optional: it is stored without a check,
 * and each callback forwards to it only when it is present, so with a null listener the outcome is
 * discarded.
 */
package com.dranetor.consumer.product.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseMedicinesRequest extends BaseRequest<ResponseStatus> {
    private final Listener<ResponseStatus> listener;

    public PurchaseMedicinesRequest(String body, Listener<ResponseStatus> listener) {
        super("mCommerce/secure/purchasemedicines", 1, body, new TypeToken<ResponseStatus>() {
        }.getType(), PurchaseMedicinesRequest.class.getSimpleName());
        Intrinsics.checkNotNullParameter(body, "body");
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        Listener<ResponseStatus> listener = this.listener;
        // Copied into a local first, so the same reference is both tested and called.
        if (listener != null) {
            listener.onError(responseException);
        }
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        Intrinsics.checkNotNullParameter(responseStatus, "response");
        Listener<ResponseStatus> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(responseStatus);
        }
    }
}
