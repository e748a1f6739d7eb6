/*
 * Handles the server's category list: a non-empty list goes to the callback and is then saved
 * locally through CalendarRepository, an empty list triggers onEmpty, and errors are forwarded.
 * The callback may be null, and every path checks for it before calling.
 */
package com.dranetor.consumer.social.repository;

import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.social.model.CategoryItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CategoriesFetchListener implements BaseRequest.Listener<List<? extends CategoryItem>> {
    final InterestRepository.CategoriesCallback callback;

    CategoriesFetchListener(InterestRepository.CategoriesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        InterestRepository.CategoriesCallback categoriesCallback = this.callback;
        if (categoriesCallback != null) {
            categoriesCallback.onError(exception);
        }

    }

    @Override
    public void onSuccess(List<? extends CategoryItem> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // An empty result is not saved, so whatever the local store held before stays untouched.
        if (!response.isEmpty()) {
            InterestRepository.CategoriesCallback categoriesCallback = this.callback;
            if (categoriesCallback != null) {
                // The callback hears about the categories before they are saved, and the save
                // still happens when there is no callback.
                categoriesCallback.onCategories(response);
            }
            // A new repository instance is made for each save; this listener keeps no repository
            // of its own.
            CalendarRepository manager = new CalendarRepository();
            manager.updateCategories((List) response);
        } else {
            InterestRepository.CategoriesCallback categoriesCallback = this.callback;
            if (categoriesCallback != null) {
                categoriesCallback.onEmpty();
            }
        }

    }
}
