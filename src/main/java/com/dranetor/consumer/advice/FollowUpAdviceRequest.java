/*
 * Sends a prepared follow-up advice body and returns the parsed advice details, or the error, to
 * the listener given at construction.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

public final class FollowUpAdviceRequest extends BaseRequest<AdviseDetailsResponse> {
    private final BaseRequest.Listener<AdviseDetailsResponse> callback;

    /**
     * The body goes to the base request unchanged, and the caller builds its content. A null body
     * or listener throws, but only after the super call has already been made.
     */
    public FollowUpAdviceRequest(String body, BaseRequest.Listener<AdviseDetailsResponse> listener) {
        super("advice/secure/followup", 1, body, new TypeToken<AdviseDetailsResponse>() {
        }.getType(), FollowUpAdviceRequest.class.getName());
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(AdviseDetailsResponse adviseDetailsResponse) {
        // A null response stops here with an exception instead of reaching the listener.
        Intrinsics.checkNotNullParameter(adviseDetailsResponse, "response");
        this.callback.onSuccess(adviseDetailsResponse);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.callback.onError(responseException);
    }
}
