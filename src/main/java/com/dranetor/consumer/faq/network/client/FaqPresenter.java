/*
 * Entry point for FAQ data. Each public method wraps the caller's listener in a callback adapter,
 * builds the matching request, queues it and returns at once. Results arrive later through one of
 * the three nested listener interfaces, which split outcomes into data, empty and error cases. The
 * class keeps no fields, so calls are independent and no request is referenced once queued.
 */
package com.dranetor.consumer.faq.network.client;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.faq.model.FaqDetailsItem;
import com.dranetor.consumer.faq.model.FaqListItem;
import com.dranetor.consumer.faq.model.FaqQuestionsList;
import com.dranetor.consumer.faq.network.FaqCategoryRequest;
import com.dranetor.consumer.faq.network.FaqDetailRequest;
import com.dranetor.consumer.faq.network.FaqSearchRequest;
import com.dranetor.consumer.core.presenter.BaseService;

import java.util.List;

public final class FaqPresenter extends BaseService {

    public interface FaqListListener {

        void onFaqListEmpty();

        void onFaqListReceived(List<FaqListItem> list);

        void onFaqListError(ResponseException exception);

    }

    public interface FaqDetailsListener {

        void onFaqDetailsError(ResponseException exception);

        void onFaqDetailsReceived(final FaqDetailsItem l_faqDetailsItem);

    }

    public interface FaqSearchListener {

        void onSearchResults(List<FaqQuestionsList> faqList);

        void onNoSearchResults(String query);

        void onSearchError(ResponseException exception);

    }

//--- ASYNC METHOD --- //

    public final void fetchFaqDetails(long categoryId, FaqDetailsListener listener) {
        new FaqDetailRequest(categoryId, new FaqDetailsCallback(listener)).addToRequestQueue();
    }

    public final void fetchFaqList(FaqListListener listener) {
        new FaqCategoryRequest(new FaqListCallback(listener)).addToRequestQueue();
    }

    public final void searchFaq(String query, final FaqSearchListener listener) {
        // The query goes into both the request URL and the callback, so a no-results answer can
        // name what was searched.
        new FaqSearchRequest(query, new FaqSearchCallback(listener, query)).addToRequestQueue();
    }

}
