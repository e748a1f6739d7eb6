/*
 * Forwards the outcome of a follow-up advice submission to the repository's FollowUpCallback,
 * passing the updated advice on success and the error otherwise. A null callback makes both calls
 * no-ops.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class FollowUpAdapter implements BaseRequest.Listener<AdviseDetailsResponse> {
    final AdviseRepository.FollowUpCallback callback;

    FollowUpAdapter(AdviseRepository.FollowUpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        // The ResponseException is widened to the Exception type that FollowUpCallback.onError
        // accepts.
        if (null != callback)
            callback.onError(exception);
    }

    @Override
    public void onSuccess(@NonNull AdviseDetailsResponse response) {
        if (null != callback)
            callback.onSuccess(response);
    }
}
