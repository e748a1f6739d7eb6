/*
 * Requests a list of categories that the base request parses into List<? extends
 * CategoryItemResponse>. The result comes back through onSuccess or onError, and each is forwarded
 * to an optional listener. One constructor takes a caller-chosen method with no body, the other
 * sends a body with fixed leading arguments. The tag argument is always the literal class name
 * CategoryListRequest, subclasses included, because it comes from CategoryListRequest.class rather
 * than getClass().
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CategoryListRequest extends BaseRequest<List<? extends CategoryItemResponse>> {
    private BaseRequest.Listener<List<CategoryItemResponse>> listener;

    public CategoryListRequest(@NotNull String url,
                               int method,
                               BaseRequest.Listener<List<CategoryItemResponse>> listener) {
        super(url,
                method,
                0,
                new TypeToken<List<? extends CategoryItemResponse>>() {
                }.getType(),
                CategoryListRequest.class.getSimpleName());

        this.listener = listener;
    }

    public CategoryListRequest(@NotNull String urL,
                               @NotNull String body,
                               BaseRequest.Listener<List<CategoryItemResponse>> listener) {

        super(urL,
                1,
                1,
                body,
                new TypeToken<List<? extends CategoryItemResponse>>() {
                }.getType(),
                CategoryListRequest.class.getSimpleName());

        this.listener = listener;
    }

    @Override
    public void addToRequestQueue() {

        super.addToRequestQueue();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(@NotNull List<? extends CategoryItemResponse> response) {
        if (listener != null) {
            listener.onSuccess((List<CategoryItemResponse>) response);
        }
    }

    @Override
    public void onError(@NotNull ResponseException exception) {
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
