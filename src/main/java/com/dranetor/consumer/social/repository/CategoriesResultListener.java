/*
 * Handles categories read from the local database. A non-empty list goes straight to the callback;
 * a null or empty list triggers a server fetch through the repository, which reports to the same
 * callback. Database errors are forwarded as they are and do not cause a server fetch.
 */
package com.dranetor.consumer.social.repository;

import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.social.model.CategoryItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CategoriesResultListener implements CalendarRepository.ResultCallback<List<? extends CategoryItem>> {
    final InterestRepository.CategoriesCallback callback;

    final InterestRepository repository;

    CategoriesResultListener(InterestRepository.CategoriesCallback callback, InterestRepository repository) {
        this.callback = callback;
        this.repository = repository;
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
    public void onSuccess(List<? extends CategoryItem> categories) {
        boolean hasCategories = false;
        // Null and empty are treated alike, as "nothing stored".
        if (categories != null && !categories.isEmpty()) {
            hasCategories = true;
        }

        if (hasCategories) {
            InterestRepository.CategoriesCallback categoriesCallback = this.callback;
            if (categoriesCallback != null) {
                categoriesCallback.onCategories(categories);
            }
        } else {
            // The server path saves any non-empty result, so the next load can be served from the
            // database.
            InterestRepository.fetchCategoriesFor(this.repository, this.callback);
        }

    }
}
