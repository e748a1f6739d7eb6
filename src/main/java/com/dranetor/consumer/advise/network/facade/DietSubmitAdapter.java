/*
 * Delivers the outcome of a diet preference submit to a DietSubmitCallback, turning selected HTTP
 * error codes into their own callback methods that get only the error message.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.SubmitAdviceResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class DietSubmitAdapter implements BaseRequest.Listener<SubmitAdviceResponse> {

    final AdvicePreferenceService.DietSubmitCallback callback;

    DietSubmitAdapter(AdvicePreferenceService.DietSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(SubmitAdviceResponse submitDietResponse) {
        AdvicePreferenceService.DietSubmitCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(submitDietResponse);
        }
    }

    @Override
    public void onError(ResponseException error) {
        AdvicePreferenceService.DietSubmitCallback callback = this.callback;
        if (callback != null) {
            // Checks run 404, then 403, then 410; any other code, such as 500, goes to onFailure
            // with the whole exception, while the three matched codes pass on just getMessage().
            if (error.getErrorCode() == 404) {
                callback.onNotFound(error.getMessage());
            } else if (error.getErrorCode() == 403) {
                callback.onForbidden(error.getMessage());
            } else if (error.getErrorCode() == 410) {
                callback.onGone(error.getMessage());
            } else {
                callback.onFailure(error);
            }
        }
    }
}
