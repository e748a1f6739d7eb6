/*
 * Posts a body to phr/secure/updatemandatoryphr through PhrDetailsPostRequest. The checks after
 * super repeat the ones the parent constructor already makes.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.dashboard.model.ProfileHealthScoreResponse;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateMandatoryPhrRequest extends PhrDetailsPostRequest {
  public UpdateMandatoryPhrRequest(String body,
      Listener<ProfileHealthScoreResponse> listener) {
    super("phr/secure/updatemandatoryphr", body, listener);
    Intrinsics.checkNotNullParameter(body,
        "body");
    Intrinsics.checkNotNullParameter(listener,
        "listener");
  }
}
