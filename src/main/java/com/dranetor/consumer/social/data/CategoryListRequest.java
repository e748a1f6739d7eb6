/*
 * Requests the category list from the "healthsocial/categorylist" endpoint through BaseRequest and
 * passes the parsed list or the error straight to the listener given at construction.
 */
package com.dranetor.consumer.social.data;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.social.model.CategoryItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class CategoryListRequest extends BaseRequest<List<? extends CategoryItem>> {
    private final Listener<List<CategoryItem>> callback;

    public CategoryListRequest(final BaseRequest.Listener<List<CategoryItem>> mOnGetCategoryServiceOperation) {
        super("healthsocial/categorylist",
                0,
                new com.google.gson.reflect.TypeToken<List<? extends CategoryItem>>() {}.getType(),
                CategoryListRequest.class.getSimpleName()
        );
        // The null check runs after the super call, so a null listener throws only after the base
        // request has been built.
        Intrinsics.checkNotNullParameter(mOnGetCategoryServiceOperation, "mOnGetCategoryServiceOperation");
        callback = mOnGetCategoryServiceOperation;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<? extends CategoryItem> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        // The cast changes only the static type; the same list object reaches the listener.
        callback.onSuccess((List<CategoryItem>) response);
    }

    @Override
    public void onError(ResponseException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        callback.onError(error);
    }
}
