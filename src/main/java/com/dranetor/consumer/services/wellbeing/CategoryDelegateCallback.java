package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Adapts {@link BaseRequest.Listener} callbacks from the diagnostics category request to
 * {@link HealthServicesRepository.CategoryResultCallback}.
*/
public final class CategoryDelegateCallback implements BaseRequest.Listener<List<CategoryItemResponse>> {
    /**
     * May be null; the result is then dropped.
     */
    final HealthServicesRepository.CategoryResultCallback callback;

    CategoryDelegateCallback(HealthServicesRepository.CategoryResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The list is forwarded as received, so an empty list reaches onSuccess and nothing
     * is sorted.
     */
    @Override
    public void onSuccess(@NotNull List<CategoryItemResponse> categoryList) {
        Intrinsics.checkNotNullParameter(categoryList, "categoryList");
        if (callback != null) {
            callback.onSuccess(categoryList);
        }
    }

    /**
     * Failures are forwarded only when a callback is set.
     */
    @Override
    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (callback != null) {
            callback.onError(exception);
        }
    }
}
