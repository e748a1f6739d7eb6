/*
 * Submits a lead by POSTing the given JSON to server type 1 and passes the parsed ResponseStatus
 * to the listener.
 */
package com.dranetor.consumer.request2;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;

public final class LeadRequest extends BaseRequest<ResponseStatus> {
    private final Listener<ResponseStatus> listener;

    public LeadRequest(String params, Listener<ResponseStatus> mOnSubmitRequestCallBackListener) {
        // Method 1 is POST; params becomes the body and the signed message.
        super("consumercontroller/lead",
                1, 1, params,
                new com.google.gson.reflect.TypeToken<ResponseStatus>() {
                }.getType(), LeadRequest.class.getSimpleName());
        listener = mOnSubmitRequestCallBackListener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        // The listener is not null-checked, so a null listener throws here.
        listener.onSuccess(responseStatus);
    }

    @Override
    public void onError(ResponseException responseException) {
        listener.onError(responseException);
    }
}
