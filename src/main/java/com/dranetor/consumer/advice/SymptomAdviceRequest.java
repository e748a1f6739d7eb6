package com.dranetor.consumer.advice;

import android.util.Log;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import e.d.d.a0.TypeToken;
import h.y.c.Intrinsics;

/**
 * Posts the user's symptoms; the listener may be null, in which case results are only logged.
 */
public final class SymptomAdviceRequest extends BaseRequest<ResponseStatus> {
    private final BaseRequest.Listener<ResponseStatus> callback;

    public SymptomAdviceRequest(String body, BaseRequest.Listener<ResponseStatus> listener) {
        // Method 1 sends the body; the response is parsed into ResponseStatus.
        super("symptomadvice/secure/usersymptoms", 1, body, new TypeToken<ResponseStatus>() {
        }.e(), SymptomAdviceRequest.class.getSimpleName());
        Intrinsics.f(body, "body");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        Intrinsics.f(responseStatus, "response");
        Log.d("hello", "Success");
        BaseRequest.Listener<ResponseStatus> listener = this.callback;
        if (listener != null) {
            listener.onSuccess(responseStatus);
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.f(responseException, "exception");
        Log.d("hello", "error");
        BaseRequest.Listener<ResponseStatus> listener = this.callback;
        if (listener != null) {
            listener.onError(responseException);
        }
    }
}
