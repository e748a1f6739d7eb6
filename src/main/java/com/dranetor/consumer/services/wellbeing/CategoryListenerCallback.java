package com.dranetor.consumer.services.wellbeing;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import h.y.c.i_2;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Adapts {@link BaseRequest.Listener} callbacks from the diagnostics category request to
 * {@link HealthServicesRepository.CategoryListener}.
*/
public final class CategoryListenerCallback implements BaseRequest.Listener<List<? extends CategoryItemResponse>> {
    /**
     * Not null-checked here; the constructor gets its value from a method that asserts it is
     * non-null.
     */
    final HealthServicesRepository.CategoryListener listener;

    CategoryListenerCallback(HealthServicesRepository.CategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(@NotNull List<? extends CategoryItemResponse> categoryList) {
        i_2.f(categoryList, "categoryList");
        // Empty lists are passed on as they are, with no onEmpty-style branch.
        listener.onCategoriesLoaded(categoryList);
    }

    /**
     * Every failure reaches the listener directly.
     */
    @Override
    public void onFailure(@NotNull ResponseException exception) {
        i_2.f(exception, "exception");
        listener.onCategoriesLoadFailed(exception);
    }
}
