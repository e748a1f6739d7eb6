/*
 * Turns the category-list response into one of three listener calls: a non-empty list, an empty
 * result or an error.
 */
package com.dranetor.consumer.faq.network.client;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.faq.model.FaqListItem;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.collections.CollectionsKt;

import java.util.List;

class FaqListCallback implements BaseRequest.Listener<List<FaqListItem>> {

    private final FaqPresenter.FaqListListener listener;

    FaqListCallback(FaqPresenter.FaqListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(List<FaqListItem> response) {
        // An empty list is reported through its own callback rather than as a list; a non-empty
        // one is handed on as a new list built by Kotlin's toList.
        if (!response.isEmpty()) {
            listener.onFaqListReceived(CollectionsKt.toList(response));
        } else {
            listener.onFaqListEmpty();
        }
    }

    @Override
    public void onError(ResponseException exception) {
        listener.onFaqListError(exception);
    }

}
