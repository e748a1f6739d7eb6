/*
 * Routes the exercise preference list from a request to an ExercisePreferenceCallback, with an
 * empty list reported through onEmpty and errors through onFailure. It behaves like the diet list
 * adapter but tests the list before the callback null check.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.ExercisePreference;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import java.util.List;

public final class ExerciseListAdapter implements BaseRequest.Listener<List<? extends ExercisePreference>> {

    final AdvicePreferenceService.ExercisePreferenceCallback callback;

    ExerciseListAdapter(AdvicePreferenceService.ExercisePreferenceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<? extends ExercisePreference> list) {
        // The list is read before the callback is checked, so it must be non-null even when there
        // is no callback; a non-empty list goes to onSuccess.
        if (!list.isEmpty()) {
            AdvicePreferenceService.ExercisePreferenceCallback callback = this.callback;
            if (callback != null) {
                callback.onSuccess(list);
            }
        } else {
            AdvicePreferenceService.ExercisePreferenceCallback callback = this.callback;
            if (callback != null) {
                callback.onEmpty();
            }
        }
    }

    @Override
    public void onError(
            ResponseException exception) {
        AdvicePreferenceService.ExercisePreferenceCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(exception);
        }
    }
}
