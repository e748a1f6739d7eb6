/*
 * Adapts the set-area-of-interest response to UpdateInterestCallback: a successful response
 * becomes onSuccess() and an error is forwarded. Nothing is called when the callback is null.
 */
package com.dranetor.consumer.social.repository;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public final class InterestUpdateListener implements BaseRequest.Listener<ResponseStatus> {
    final InterestRepository.UpdateInterestCallback callback;

    InterestUpdateListener(InterestRepository.UpdateInterestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        InterestRepository.UpdateInterestCallback updateCallback = this.callback;
        if (updateCallback != null) {
            updateCallback.onError(exception);
        }

    }

    @Override
    public void onSuccess(ResponseStatus response) {
        // The response is checked for null but its content is never read; reaching this method
        // counts as success.
        Intrinsics.checkNotNullParameter(response, "response");
        InterestRepository.UpdateInterestCallback updateCallback = this.callback;
        if (updateCallback != null) {
            updateCallback.onSuccess();
        }

    }
}
