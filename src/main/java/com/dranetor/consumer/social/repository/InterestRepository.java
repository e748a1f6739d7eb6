/*
 * The entry point for interest categories and for updating a user's area of interest.
 * loadCategories reads from the local database first; when nothing is stored,
 * CategoriesResultListener calls back into fetchCategories, whose listener saves non-empty server
 * results and reports them. updateInterest serialises the request with Gson, posts it, and reports
 * success as a call to onSuccess() with no payload. All callbacks may be null.
 */
package com.dranetor.consumer.social.repository;

import com.google.gson.Gson;
import com.dranetor.consumer.database.CalendarRepository;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.social.data.CategoryListRequest;
import com.dranetor.consumer.social.data.SetAreaOfInterestRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.social.model.CategoryItem;
import com.dranetor.consumer.social.model.UpdateInterestRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InterestRepository extends BaseService {

    public interface CategoriesCallback {
        /**
         * May be called with categories from the database or from the server; the caller cannot
         * tell which.
         */
        void onCategories(List<? extends CategoryItem> categories);
        void onError(ResponseException exception);
        // Called when the API returns no categories
        void onEmpty();
    }

    public interface UpdateInterestCallback {
        void onSuccess();
        void onError(ResponseException exception);
    }

    // Lets CategoriesResultListener reach the private fetchCategories
    public static final void fetchCategoriesFor(InterestRepository repository, CategoriesCallback callback) {
        repository.fetchCategories(callback);
    }

    private final void fetchCategories(final CategoriesCallback callback) {
        // The raw Listener cast lets a listener typed on List<? extends CategoryItem> be passed
        // where the request expects List<CategoryItem>.
        CategoryListRequest request = new CategoryListRequest((BaseRequest.Listener) new CategoriesFetchListener(callback));
        request.addToRequestQueue();
    }

    public final void loadCategories(final CategoriesCallback callback) {
        // Try the database first; if it has no categories, fall back to the API
        CalendarRepository calendarRepository = new CalendarRepository();
        // The listener holds this repository so it can fall back to fetchCategories with the same
        // callback.
        calendarRepository.setCallback(new CategoriesResultListener(callback, this));
        calendarRepository.loadAdviceList();
    }

    public final void updateInterest(final UpdateInterestRequest request, final UpdateInterestCallback callback) {
        Intrinsics.checkNotNullParameter(request, "request");
        // The request's fields become the JSON keys of the body, by Gson's default mapping.
        String body = (new Gson()).toJson(request);
        Intrinsics.checkNotNullExpressionValue(body, "Gson().toJson(request)");
        // Turns the server's ResponseStatus into the callback's no-argument onSuccess.
        InterestUpdateListener listener = new InterestUpdateListener(callback);

        SetAreaOfInterestRequest updateRequest = new SetAreaOfInterestRequest(body, listener);
        updateRequest.addToRequestQueue();
    }
}
