/*
 * Forwards the result of an accept or reject submission, either the updated AdviseDetailsResponse
 * or the error, to the repository's AdviseSubmitCallback. A null callback makes both outcomes
 * no-ops.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class AdviseSubmitAdapter implements BaseRequest.Listener<AdviseDetailsResponse> {
    final AdviseRepository.AdviseSubmitCallback callback;

    AdviseSubmitAdapter(AdviseRepository.AdviseSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        // The null check lets submitAdviseConfirmation be called with no callback; the result is
        // then discarded.
        if (null != callback)
            callback.onError(exception);
    }

    @Override
    public void onSuccess(@NonNull AdviseDetailsResponse response) {
        if (null != callback)
            callback.onSuccess(response);
    }
}
