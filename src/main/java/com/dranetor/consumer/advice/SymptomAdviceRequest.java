/*
 * Sends a prepared body of user symptoms and relays the parsed ResponseStatus, or the error, to an
 * optional listener. Each outcome is logged at debug level.
 */
package com.dranetor.consumer.advice;

import android.util.Log;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

public final class SymptomAdviceRequest extends BaseRequest<ResponseStatus> {
    private final BaseRequest.Listener<ResponseStatus> callback;

    public SymptomAdviceRequest(String body, BaseRequest.Listener<ResponseStatus> listener) {
        super("symptomadvice/secure/usersymptoms", 1, body, new TypeToken<ResponseStatus>() {
        }.getType(), SymptomAdviceRequest.class.getSimpleName());
        // Only the body is checked here, so a null listener is accepted and is skipped later.
        Intrinsics.checkNotNullParameter(body, "body");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        Intrinsics.checkNotNullParameter(responseStatus, "response");
        Log.d("hello", "Success");
        BaseRequest.Listener<ResponseStatus> listener = this.callback;
        // With no listener, a success is only logged and is otherwise dropped.
        if (listener != null) {
            listener.onSuccess(responseStatus);
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        Log.d("hello", "error");
        BaseRequest.Listener<ResponseStatus> listener = this.callback;
        // In the same way, an error with no listener is only logged.
        if (listener != null) {
            listener.onError(responseException);
        }
    }
}
