package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.AdviseDetailsResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

/**
 * Passes the advice details result or error straight through to the callback; a null callback
 * ignores both.
 */
public final class AdviseDetailsAdapter implements BaseRequest.Listener<AdviseDetailsResponse> {

    final AdviseService.AdviseDetailsCallback callback;

    AdviseDetailsAdapter(AdviseService.AdviseDetailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(AdviseDetailsResponse adviseDetailsResponse) {
        AdviseService.AdviseDetailsCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(adviseDetailsResponse);
        }
    }

    /**
     * Every error code goes to onFailure; none is handled separately.
     */
    @Override
    public void onError(ResponseException responseException) {
        AdviseService.AdviseDetailsCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(responseException);
        }
    }
}
