/*
 * Base for requests that send a string body to a given uri and parse a ProfileHealthScoreResponse.
 * It passes 1 as the method code, where the fetch requests pass 0. Subclasses supply only the uri.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

public class PhrDetailsPostRequest extends BaseRequest<ProfileHealthScoreResponse> {
  private final Listener<ProfileHealthScoreResponse> listener;

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(ProfileHealthScoreResponse response) {
    Intrinsics.checkNotNullParameter(response,
        "response");
    // listener is checked for null in the constructor, so both callbacks forward without a null
    // test.
    this.listener.onSuccess(response);
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.checkNotNullParameter(exception,
        "exception");
    this.listener.onError(exception);
  }

  public PhrDetailsPostRequest(String uri,
      String body,
      Listener<ProfileHealthScoreResponse> listener) {
    // The base constructor runs before the null checks, so it receives whatever uri and body were
    // passed.
    super(uri,
        1,
        body,
        new com.google.gson.reflect.TypeToken<ProfileHealthScoreResponse>() {
        }.getType(),
        PhrDetailsPostRequest.class.getSimpleName());
    Intrinsics.checkNotNullParameter(uri,
        "uri");
    Intrinsics.checkNotNullParameter(body,
        "body");
    Intrinsics.checkNotNullParameter(listener,
        "listener");
    this.listener = listener;
  }
}
