/*
 * Posts an immunization or screening submission body through BaseRequest and expects a plain
 * ResponseStatus reply. The reply, or the ResponseException on failure, is passed straight to the
 * caller's listener once addToRequestQueue has queued the request.
 */
package com.dranetor.consumer.advice;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class SubmitImmunizationRequest extends BaseRequest<ResponseStatus> {

    private final BaseRequest.Listener<ResponseStatus> listener;

    public SubmitImmunizationRequest(@NonNull String uri,
                                     @NonNull String body,
                                     @NonNull BaseRequest.Listener<ResponseStatus> listener) {
        super(String.format("immunizationadvice/secure/submitimmunizationsorscreenings", uri),
            1,
            body, new TypeToken<ResponseStatus>() {
            }.getType(), SubmitImmunizationRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull ResponseStatus response) {
        // There is no null guard here, unlike SymptomBasedAdviseRequest, so a null listener would
        // fail only when the reply arrives.
        listener.onSuccess(response);
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        listener.onError(exception);
    }

}
