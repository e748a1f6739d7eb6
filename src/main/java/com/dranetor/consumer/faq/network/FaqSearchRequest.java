/*
 * Builds a queued GET request that searches the FAQ by free text and hands the decoded list of
 * matching questions straight to the caller's listener, on success or on error.
 */
package com.dranetor.consumer.faq.network;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.faq.model.FaqQuestionsList;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.NumberUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class FaqSearchRequest extends BaseRequest<List<FaqQuestionsList>> {

    private final Listener<List<FaqQuestionsList>> listener;

    /**
     * The anonymous TypeToken subclass keeps the full List<FaqQuestionsList> type, which erasure
     * would otherwise drop, so the base request receives the parameterized type; the class's
     * simple name is passed as the last argument.
     */
    public FaqSearchRequest(String query, Listener<List<FaqQuestionsList>> listener) {
        // method 0 is GET
        super(buildUrl(query), 0, new TypeToken<List<FaqQuestionsList>>() {
        }.getType(), FaqSearchRequest.class.getSimpleName());
        this.listener = listener;
    }

    /**
     * The query is URL-encoded into the path, so "a b" becomes "faq/search?query=a+b".
     */
    private static String buildUrl(String searchQuery) {
        return String.format("faq/search?query=%s", NumberUtils.urlEncode(searchQuery));
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    @Override
    public void onSuccess(List<FaqQuestionsList> response) {
        listener.onSuccess(response);
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onError(exception);
    }
}
