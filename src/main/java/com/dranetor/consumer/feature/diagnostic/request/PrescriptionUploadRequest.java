/*
 * Sends the given body string as a POST to the prescription-upload path through BaseRequest. The
 * response type comes from a Gson TypeToken, so the reply is parsed into SlotBookingDetails.
 * Success and error are both passed to the listener given in the constructor, and a null listener
 * means results are dropped. The class name serves as BaseRequest's last argument.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.android.volley.Request;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class PrescriptionUploadRequest extends BaseRequest<SlotBookingDetails> {
    private final Listener<SlotBookingDetails> listener;

    public PrescriptionUploadRequest(String body, Listener<SlotBookingDetails> listener) {
        super("investigationcontrol/secure/uploadprescriptionrequest"
                , Request.Method.POST,
                1,
                body,
                new com.google.gson.reflect.TypeToken<SlotBookingDetails>() {}.getType()
                , PrescriptionUploadRequest.class.getName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        // Only delegates, so queuing behaves exactly as in BaseRequest.
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(SlotBookingDetails response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }

}
