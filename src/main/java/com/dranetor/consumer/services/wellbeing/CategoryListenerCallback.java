/*
 * Turns the listener calls of the category-by-id request into calls on a
 * HealthServicesRepository.CategoryListener, passing the loaded list or the failure straight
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
 * Adapts {@link BaseRequest.Listener} callbacks from the diagnostics category request to
 * {@link HealthServicesRepository.CategoryListener}.
*/
public final class CategoryListenerCallback implements BaseRequest.Listener<List<CategoryItemResponse>> {
    /**
     * Called without a null check, so it must not be null; requestCategoryListWithListener checks
     * this before constructing the adapter.
     */
    final HealthServicesRepository.CategoryListener listener;

    CategoryListenerCallback(HealthServicesRepository.CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(@NotNull List<CategoryItemResponse> categoryList) {
        Intrinsics.checkNotNullParameter(categoryList, "categoryList");
        // The list goes through unsorted, and an empty list still counts as loaded.
        listener.onCategoriesLoaded(categoryList);
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        listener.onCategoriesLoadFailed(exception);
    }
}
