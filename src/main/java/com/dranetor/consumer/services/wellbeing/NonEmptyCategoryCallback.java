/*
 * Hands a category list to a CategoryResultCallback only when it is non-empty, and passes errors
 * through.
 */
package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Ignores empty category responses while staying compatible with
 * {@link HealthServicesRepository.CategoryResultCallback}.
*/
public final class NonEmptyCategoryCallback implements BaseRequest.Listener<List<CategoryItemResponse>> {
    /**
     * May be null; fetchCategoryById accepts a null callback.
     */
    final HealthServicesRepository.CategoryResultCallback callback;

    NonEmptyCategoryCallback(HealthServicesRepository.CategoryResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NotNull List<CategoryItemResponse> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // An empty list produces no call at all, neither onSuccess nor onError, so the caller gets
        // no signal in that case; a non-empty list is passed on unsorted.
        if (!response.isEmpty() && callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Errors still reach the callback whenever one is set, even though empty results do not.
        if (callback != null) {
            callback.onError(exception);
        }
    }
}
