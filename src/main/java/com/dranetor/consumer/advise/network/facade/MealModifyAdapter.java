/*
 * Relays the result of a meal update, either the refreshed AdviseDetailsResponse or the error, to
 * the repository's MealModifyCallback. When the callback is null, both outcomes are ignored.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

public final class MealModifyAdapter implements BaseRequest.Listener<AdviseDetailsResponse> {
    final AdviseRepository.MealModifyCallback callback;

    MealModifyAdapter(AdviseRepository.MealModifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        // The exception reaches MealModifyCallback as a plain Exception, so the HTTP error code
        // stays available only by casting it back.
        if (null != callback)
            callback.onError(exception);

    }

    @Override
    public void onSuccess(@NonNull AdviseDetailsResponse response) {
        if (null != callback)
            callback.onSuccess(response);
    }
}
