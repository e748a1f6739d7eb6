/*
 * Converts the health advice list result into one of three callback outcomes: items present, list
 * empty, or error. The empty case is split out here, so callers never receive an empty list
 * through onSuccess.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.advise.model.HealthAdviseItem;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class HealthAdviseListAdapter implements BaseRequest.Listener<List<HealthAdviseItem>> {
    final AdviseRepository.HealthAdviseCallback callback;

    HealthAdviseListAdapter(AdviseRepository.HealthAdviseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull ResponseException error) {
        if (null != callback)
            callback.onError(error);
    }

    @Override
    public void onSuccess(@NonNull List<HealthAdviseItem> response) {
        if (null != callback) {
            // An empty list goes to onEmpty instead of onSuccess; a null callback skips both.
            if (!response.isEmpty())
                callback.onSuccess(response);
            else
                callback.onEmpty();
        }

    }
}
