/*
 * Passes the due-tests request's success or error on to a DueTestLoader.DueTestCallback, or does
 * nothing when no callback was given.
 */
package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.DueTestResponse;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Bridges generic {@link BaseRequest.Listener} callbacks to the {@link DueTestLoader.DueTestCallback}
 * interface.
*/
public final class DueTestResponseCallback implements BaseRequest.Listener<DueTestResponse> {
    /**
     * May be null, because DueTestLoader.loadDueTests accepts a null callback.
     */
    final DueTestLoader.DueTestCallback callback;

    DueTestResponseCallback(DueTestLoader.DueTestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NotNull DueTestResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The field is copied into a local before the null check, the same pattern the
        // repository's listeners use.
        DueTestLoader.DueTestCallback delegate = callback;
        if (delegate != null) {
            delegate.onDueTestsLoaded(response);
        }
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Errors are dropped silently when no callback is set, just as successes are.
        DueTestLoader.DueTestCallback delegate = callback;
        if (delegate != null) {
            delegate.onDueTestsError(exception);
        }
    }
}
