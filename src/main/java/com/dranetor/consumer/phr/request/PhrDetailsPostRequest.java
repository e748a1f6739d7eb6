package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import h.y.c.Intrinsics;

/**
 * POST request that forwards the parsed ProfileHealthScoreResponse or the error to a single
 * listener, which must not be null.
 */
public class PhrDetailsPostRequest extends BaseRequest<ProfileHealthScoreResponse> {
  private final Listener<ProfileHealthScoreResponse> listener;

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(ProfileHealthScoreResponse response) {
    Intrinsics.f(response,
        "response");
    this.listener.onSuccess(response);
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.f(exception,
        "exception");
    this.listener.onError(exception);
  }

  public PhrDetailsPostRequest(String uri,
      String body,
      Listener<ProfileHealthScoreResponse> listener) {
    // The 1 selects the request method, and the same value is used for every subclass posting a
    // body. The class simple name is passed as the tag.
    super(uri,
        1,
        body,
        new e.d.d.a0.TypeToken<ProfileHealthScoreResponse>() {
        }.e(),
        PhrDetailsPostRequest.class.getSimpleName());
    Intrinsics.f(uri,
        "uri");
    Intrinsics.f(body,
        "body");
    Intrinsics.f(listener,
        "listener");
    this.listener = listener;
  }
}
