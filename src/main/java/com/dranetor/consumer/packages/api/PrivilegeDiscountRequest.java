/*
 * Sends a caller-built request body to a fixed path that calculates the privilege discount, and
 * passes the BasePrivilegeResponse or error back through the listener. The path carries no query,
 * so all request data travels in the body.
 */
package com.dranetor.consumer.packages.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.BasePrivilegeResponse;
import com.dranetor.consumer.request2.BaseRequest;

public final class PrivilegeDiscountRequest extends BaseRequest<BasePrivilegeResponse> {

    /**
     * Must be non-null, because both callbacks call it without a check.
     */
    private final Listener<BasePrivilegeResponse> listener;

    @Override
    public void onSuccess(BasePrivilegeResponse response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    /**
     * Posts the given payload to calculate the privilege card discount.
     *
     * @param payload Raw request body.
     * @param fetchPrivilegeCardDiscountAmount Callback for success and error handling.
     */
    public PrivilegeDiscountRequest(@org.jetbrains.annotations.Nullable() String payload, Listener<BasePrivilegeResponse> fetchPrivilegeCardDiscountAmount) {
        // The payload string is handed to the base request exactly as given, so the caller must
        // serialise it before construction.
        super("vdc/secure/calculatePrivilegeDiscount", 1,
                1, payload, new TypeToken<BasePrivilegeResponse>() {}.getType(), RemovePrivilegeDetailsRequest.class.getSimpleName());
        this.listener = fetchPrivilegeCardDiscountAmount;
    }
}
