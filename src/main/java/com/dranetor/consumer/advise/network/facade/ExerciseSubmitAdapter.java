/*
 * Delivers the outcome of an exercise preference submit to an ExerciseSubmitCallback, giving
 * status codes 403, 409 and 410 their own methods.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.SubmitAdviceResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

public final class ExerciseSubmitAdapter implements BaseRequest.Listener<SubmitAdviceResponse> {

    final AdvicePreferenceService.ExerciseSubmitCallback callback;

    ExerciseSubmitAdapter(AdvicePreferenceService.ExerciseSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(SubmitAdviceResponse response) {
        // A null callback makes both success and error be dropped.
        AdvicePreferenceService.ExerciseSubmitCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onError(ResponseException error) {
        AdvicePreferenceService.ExerciseSubmitCallback callback = this.callback;
        if (callback != null) {
            // Each matched code passes only the message; anything else, including 404 which the
            // diet submit handles on its own, goes to onFailure with the full exception.
            switch (error.getErrorCode()) {
                case 403:
                    callback.onForbidden(error.getMessage());
                    break;
                case 409:
                    callback.onConflict(error.getMessage());
                    break;
                case 410:
                    callback.onGone(error.getMessage());
                    break;
                default:
                    callback.onFailure(error);
                    break;
            }
        }
    }
}
