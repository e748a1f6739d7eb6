/*
 * Sends a registration body to the userprofile/secure/gcmregister endpoint and hands the parsed
 * ResponseStatus, or the error, to an optional listener. The base request does the sending and
 * calls back onSuccess or onError, and each of these forwards to the listener when one was given.
 */
package com.dranetor.consumer.gcm.register;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class GcmRegisterRequest extends BaseRequest<ResponseStatus> {
    private final BaseRequest.Listener<ResponseStatus> listener;

    public GcmRegisterRequest(String body, BaseRequest.Listener<ResponseStatus> listener) {
        // The anonymous TypeToken subclass captures ResponseStatus as a runtime Type, so Gson can
        // parse the response into it.
        super("userprofile/secure/gcmregister", 1, body, new com.google.gson.reflect.TypeToken<ResponseStatus>() {
        }.getType(), GcmRegisterRequest.class.getSimpleName());
        Intrinsics.checkNotNullParameter(body, "body");
        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The listener may be null, and in that case results are dropped.
        BaseRequest.Listener<ResponseStatus> listener = this.listener;
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        BaseRequest.Listener<ResponseStatus> listener = this.listener;
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
