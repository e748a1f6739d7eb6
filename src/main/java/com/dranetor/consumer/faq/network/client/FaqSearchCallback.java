/*
 * Routes a search response to the search listener: a non-empty list as results, an empty one as no
 * results together with the original query, and failures as errors.
 */
package com.dranetor.consumer.faq.network.client;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.faq.model.FaqQuestionsList;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

class FaqSearchCallback implements BaseRequest.Listener<List<FaqQuestionsList>> {

  private final FaqPresenter.FaqSearchListener listener;
  private final String query;

  FaqSearchCallback(FaqPresenter.FaqSearchListener listener, String query) {
    this.listener = listener;
    this.query = query;
  }

  @Override
  public void onSuccess(List<FaqQuestionsList> list) {
    // Every branch checks for a null listener, so a search started without one still completes
    // quietly.
    if (!list.isEmpty()) {
      if (listener != null) listener.onSearchResults(list);
    } else {
      if (listener != null) listener.onNoSearchResults(query);
    }
  }

  @Override
  public void onError(ResponseException e) {
    if (listener != null) listener.onSearchError(e);

  }
}
