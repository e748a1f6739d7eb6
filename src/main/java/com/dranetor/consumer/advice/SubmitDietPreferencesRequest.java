/*
 * Sends a diet-preferences body to the diet advice submission endpoint through BaseRequest. It
 * hands the parsed SubmitAdviceResponse, or the ResponseException, to the caller's listener. The
 * constructor only configures the request; nothing goes out until addToRequestQueue, which simply
 * defers to BaseRequest.
 */
package com.dranetor.consumer.advice;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.SubmitAdviceResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class SubmitDietPreferencesRequest extends BaseRequest<SubmitAdviceResponse> {

    private final BaseRequest.Listener<SubmitAdviceResponse> listener;

    public SubmitDietPreferencesRequest(@NonNull String body,
                                        @NonNull BaseRequest.Listener<SubmitAdviceResponse> listener) {
        super("dietadvice/submitdietpreferences", 1,
            body,
            SubmitAdviceResponse.class,
            SubmitDietPreferencesRequest.class.getSimpleName());
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(@NonNull SubmitAdviceResponse response) {
        // The listener is called without a null check, so the constructor must receive a non-null
        // listener.
        listener.onSuccess(response);
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        listener.onError(exception);
    }

}
