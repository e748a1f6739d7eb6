/*
 * Requests the symptom-based advice list for a JSON body and delivers the resulting
 * AdviseDetailsResponse. The listener is optional, so the request can be queued just for its
 * effect on the server, with the outcome ignored. As with the other requests, nothing is sent
 * until addToRequestQueue is called.
 */
package com.dranetor.consumer.advice;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class SymptomBasedAdviseRequest extends BaseRequest<AdviseDetailsResponse> {

    private final Listener<AdviseDetailsResponse> listener;

    public SymptomBasedAdviseRequest(@NonNull String body,
                                     @Nullable Listener<AdviseDetailsResponse> listener) {
        super("symptomadvice/secure/getsymptombasedadviselist",
            1,
            body,
            new TypeToken<AdviseDetailsResponse>() {
            }.getType(),
            SymptomBasedAdviseRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull AdviseDetailsResponse response) {
        // With no listener, the parsed response is dropped silently, and so is an error in onError
        // below.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }

}
