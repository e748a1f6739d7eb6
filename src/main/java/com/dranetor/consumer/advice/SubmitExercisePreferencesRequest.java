package com.dranetor.consumer.advice;

import com.dranetor.consumer.advise.model.SubmitAdviceResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import h.y.c.Intrinsics;

/**
 * Posts the chosen exercise preferences as the request body.
 */
public final class SubmitExercisePreferencesRequest extends BaseRequest<SubmitAdviceResponse> {
    private final BaseRequest.Listener<SubmitAdviceResponse> callback;

    /**
     * Body and listener are both required; the response is parsed into SubmitAdviceResponse.
     */
    public SubmitExercisePreferencesRequest(String body, BaseRequest.Listener<SubmitAdviceResponse> listener) {
        super("physicaladvice/secure/submitexercisepreferences", 1, body, SubmitAdviceResponse.class, SubmitExercisePreferencesRequest.class.getSimpleName());
        Intrinsics.f(body, "body");
        Intrinsics.f(listener, "listener");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(SubmitAdviceResponse submitAdviceResponse) {
        Intrinsics.f(submitAdviceResponse, "response");
        this.callback.onSuccess(submitAdviceResponse);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.f(responseException, "exception");
        this.callback.onError(responseException);
    }
}
