/*
 * Passes the ResponseStatus of an immunization submit, or its ResponseException, straight to an
 * ImmunizationCallback, with no splitting by status code as the diet and exercise submit adapters
 * do.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.ResponseStatus;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class ImmunizationSubmitAdapter implements BaseRequest.Listener<ResponseStatus> {

    final AdvicePreferenceService.ImmunizationCallback callback;

    ImmunizationSubmitAdapter(AdvicePreferenceService.ImmunizationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResponseStatus responseStatus) {
        AdvicePreferenceService.ImmunizationCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(responseStatus);
        }
    }

    @Override
    public void onError(ResponseException error) {
        // With a null callback both outcomes are dropped without notice.
        AdvicePreferenceService.ImmunizationCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
