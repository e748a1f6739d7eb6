/*
 * Sends the caller's body to the "userprofile/secure/setareaofinterest" endpoint and passes the
 * parsed ResponseStatus or the error to the listener given at construction.
 */
package com.dranetor.consumer.social.data;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class SetAreaOfInterestRequest extends BaseRequest<ResponseStatus> {
    private final Listener<ResponseStatus> callback;

    public SetAreaOfInterestRequest(
            String body,
            BaseRequest.Listener<ResponseStatus> mOnUpdateAreaOfInterestOperation
    ) {

        // The body goes out exactly as given, so the caller must serialise it first;
        // InterestRepository does this with Gson.
        super(
                "userprofile/secure/setareaofinterest",
                1,
                body,
                new com.google.gson.reflect.TypeToken<ResponseStatus>() {}.getType(),
                SetAreaOfInterestRequest.class.getSimpleName()
        );

        // Null checks run after the base request is built, so a null body or listener throws only
        // after construction has begun.
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(mOnUpdateAreaOfInterestOperation, "mOnUpdateAreaOfInterestOperation");
        this.callback = mOnUpdateAreaOfInterestOperation;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The status passes through unchanged, without being inspected here.
        callback.onSuccess(response);
    }

    @Override
    public void onError(ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        callback.onError(error);
    }
}
