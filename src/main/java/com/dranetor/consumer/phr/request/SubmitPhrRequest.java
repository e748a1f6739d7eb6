/*
 * Posts a body to phr/secure/submitphrdetails through PhrDetailsPostRequest, which parses the
 * ProfileHealthScoreResponse and forwards it to the listener.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;

import kotlin.jvm.internal.Intrinsics;

public final class SubmitPhrRequest extends PhrDetailsPostRequest {
  public SubmitPhrRequest(String body,
      Listener<ProfileHealthScoreResponse> listener) {
    super("phr/secure/submitphrdetails", body, listener);
    Intrinsics.checkNotNullParameter(body,
        "body");
    Intrinsics.checkNotNullParameter(listener,
        "listener");
  }
}
