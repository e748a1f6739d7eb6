package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import h.y.c.i_2;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Adapts {@link BaseRequest.Listener} callbacks from the diagnostics category request to
 * {@link HealthServicesRepository.CategoryResultCallback}.
*/
public final class CategoryDelegateCallback implements BaseRequest.Listener<List<? extends CategoryItemResponse>> {
    /**
     * May be null; the result is then dropped.
     */
    final HealthServicesRepository.CategoryResultCallback callback;

    CategoryDelegateCallback(HealthServicesRepository.CategoryResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The list is forwarded as received, so an empty list reaches onCategoriesReceived and nothing
     * is sorted.
     */
    @Override
    public void onResponse(@NotNull List<? extends CategoryItemResponse> categoryList) {
        i_2.f(categoryList, "categoryList");
        if (callback != null) {
            callback.onCategoriesReceived(categoryList);
        }
    }

    /**
     * Failures are forwarded only when a callback is set.
     */
    @Override
    public void onFailure(@NotNull ResponseException exception) {
        i_2.f(exception, "exception");
        if (callback != null) {
            callback.onCategoriesFailed(exception);
        }
    }
}
