/*
 * Routes the diet preference list fetched by a request to a DietPreferenceCallback, separating an
 * empty list from a filled one; errors pass straight to onFailure.
 */
package com.dranetor.consumer.advise.network.facade;

import com.dranetor.consumer.advise.model.DietPreferenceItem;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import java.util.List;

public final class DietListAdapter implements BaseRequest.Listener<List<DietPreferenceItem>> {

    final AdvicePreferenceService.DietPreferenceCallback callback;

    DietListAdapter(AdvicePreferenceService.DietPreferenceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<DietPreferenceItem> list) {
        AdvicePreferenceService.DietPreferenceCallback callback = this.callback;
        if (callback != null) {
            // The list is expected to be non-null; an empty one goes to onEmpty, so onSuccess only
            // ever sees at least one item.
            if (!list.isEmpty()) {
                callback.onSuccess(list);
            } else {
                callback.onEmpty();
            }
        }
    }

    @Override
    public void onError(
            ResponseException responseException) {
        AdvicePreferenceService.DietPreferenceCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(responseException);
        }
    }
}
