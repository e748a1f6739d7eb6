/*
 * Adapts the generic request listener to FaqPresenter's details listener, passing the decoded item
 * or the error through unchanged; it adds no checks, so the wrapped listener must be non-null.
 */
package com.dranetor.consumer.faq.network.client;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.faq.model.FaqDetailsItem;
import com.dranetor.consumer.request2.BaseRequest;

class FaqDetailsCallback implements BaseRequest.Listener<FaqDetailsItem> {

  private final FaqPresenter.FaqDetailsListener listener;

  FaqDetailsCallback(FaqPresenter.FaqDetailsListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccess(FaqDetailsItem response) {
    listener.onFaqDetailsReceived(response);
  }

  @Override
  public void onError(ResponseException exception) {
    listener.onFaqDetailsError(exception);
  }
}
