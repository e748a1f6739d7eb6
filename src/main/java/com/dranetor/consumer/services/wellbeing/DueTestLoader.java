/*
 * Queues a due-tests request whose reply is handed to a DueTestCallback through
 * DueTestResponseCallback.
 */
package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request.DueTestsRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.DueTestResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loads due tests from the backend and exposes them to callers via {@link DueTestCallback}.
*/
public final class DueTestLoader extends BaseService {

    public interface DueTestCallback {
        void onDueTestsLoaded(@NotNull DueTestResponse response);

        void onDueTestsError(@NotNull ResponseException exception);
    }

    public final void loadDueTests(@Nullable DueTestCallback callback) {
        // A null callback is allowed; the request is still sent, and the adapter drops its result.
        DueTestsRequest request = new DueTestsRequest(new DueTestResponseCallback(callback));
        request.addToRequestQueue();
    }
}
