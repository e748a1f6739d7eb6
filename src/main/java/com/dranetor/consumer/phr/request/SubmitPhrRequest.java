package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;

import h.y.c.Intrinsics;

/**
 * Posts a body to the PHR submit endpoint. Responses go straight to the listener.
 */
public final class SubmitPhrRequest extends PhrDetailsPostRequest {
  public SubmitPhrRequest(String body,
      Listener<ProfileHealthScoreResponse> listener) {
    super("phr/secure/submitphrdetails", body, listener);
    Intrinsics.f(body,
        "body");
    Intrinsics.f(listener,
        "listener");
  }
}
