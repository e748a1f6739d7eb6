/*
 * Passes the result of a request typed on ResponseStatus through to an AdviceCallback, mapping a
 * success to onSuccess and a ResponseException to onFailure.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class AdviceCallbackAdapter implements BaseRequest.Listener<ResponseStatus> {

    final AdvicePreferenceService.AdviceCallback callback;

    AdviceCallbackAdapter(AdvicePreferenceService.AdviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        // A null callback is accepted at construction; both handlers check it and then drop the
        // result without notice.
        AdvicePreferenceService.AdviceCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(responseStatus);
        }
    }

    @Override
    public void onError(ResponseException responseException) {
        AdvicePreferenceService.AdviceCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(responseException);
        }
    }
}
