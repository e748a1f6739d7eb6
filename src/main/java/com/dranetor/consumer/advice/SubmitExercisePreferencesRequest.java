/*
 * Sends a prepared exercise preference body and hands the parsed SubmitAdviceResponse, or the
 * error, to the listener.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.advise.model.SubmitAdviceResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitExercisePreferencesRequest extends BaseRequest<SubmitAdviceResponse> {
    private final BaseRequest.Listener<SubmitAdviceResponse> callback;

    public SubmitExercisePreferencesRequest(String body, BaseRequest.Listener<SubmitAdviceResponse> listener) {
        // The response type is given as a plain class rather than a TypeToken, which is enough
        // because SubmitAdviceResponse is not generic.
        super("physicaladvice/secure/submitexercisepreferences", 1, body, SubmitAdviceResponse.class, SubmitExercisePreferencesRequest.class.getSimpleName());
        // These checks follow the super call, so a null body has already been passed to the base
        // request by the time this throws.
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(SubmitAdviceResponse submitAdviceResponse) {
        Intrinsics.checkNotNullParameter(submitAdviceResponse, "response");
        this.callback.onSuccess(submitAdviceResponse);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.callback.onError(responseException);
    }
}
