/*
 * Passes the category list from AvailableServicesRequest to the repository's CategoryCallback
 * unchanged, success or error.
 */
package com.dranetor.consumer.advise.network.facade;

import androidx.annotation.NonNull;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class CategoryListAdapter implements BaseRequest.Listener<List<CategoryItemResponse>> {
    final AdviseRepository.CategoryCallback callback;

    CategoryListAdapter(AdviseRepository.CategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull ResponseException exception) {
        // The callback is not null-checked, so a null callback throws NullPointerException when
        // the reply arrives rather than when the request is made.
        callback.onError(exception);
    }

    @Override
    public void onSuccess(@NonNull List<CategoryItemResponse> response) {
        callback.onSuccess(response);
    }
}
