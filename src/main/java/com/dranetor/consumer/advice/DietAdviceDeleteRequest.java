/*
 * Sends a delete for one diet advice, identified by its id and type, and relays the parsed
 * ResponseStatus or the error to the listener given at construction.
 */
package com.dranetor.consumer.advice;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public final class DietAdviceDeleteRequest extends BaseRequest<ResponseStatus> {
    private final BaseRequest.Listener<ResponseStatus> callback;

    /**
     * Both numbers go into the query as decimal text. For example, adviceId 42 and adviceType 3
     * give "dietadvice/secure/delete?adviceId=42&adviceType=3".
     */
    public DietAdviceDeleteRequest(long adviceId, int adviceType, BaseRequest.Listener<ResponseStatus> listener) {
        // Formatting uses the root locale, so the ids always print as plain ASCII digits.
        super(String.format(Locale.ROOT, "dietadvice/secure/delete?adviceId=%d&adviceType=%d", Arrays.copyOf(new Object[]{Long.valueOf(adviceId), Integer.valueOf(adviceType)}, 2)), 0, ResponseStatus.class, DietAdviceDeleteRequest.class.getName());
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.callback = listener;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        // A null response throws here before the listener is reached, and errors are checked the
        // same way before they are passed on.
        Intrinsics.checkNotNullParameter(responseStatus, "response");
        this.callback.onSuccess(responseStatus);
    }

    @Override
    public void onError(ResponseException responseException) {
        Intrinsics.checkNotNullParameter(responseException, "exception");
        this.callback.onError(responseException);
    }
}
