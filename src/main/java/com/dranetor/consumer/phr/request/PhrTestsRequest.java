/*
 * Fetches the invasive and non-invasive test results of a profile, with the AppPreferences user id
 * as parentProfileId, and passes the TestsResponse to the listener.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.TestsResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PhrTestsRequest extends BaseRequest<TestsResponse> {
  private Listener<TestsResponse> listener;

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(TestsResponse response) {
    Intrinsics.checkNotNullParameter(response, "response");
    // The listener is not checked at construction; when it is null, results and errors are
    // dropped.
    if (listener != null) {
      listener.onSuccess(response);
    }
  }

  @Override
  public void onError(ResponseException error) {
    Intrinsics.checkNotNullParameter(error, "error");
    if (listener != null) {
      listener.onError(error);
    }
  }

  public PhrTestsRequest(String profileId, Listener<TestsResponse> listener) {
    // profileId is not checked for null, so a null value is formatted into the URL as "null".
    super(String.format("phr/secure/phrinvasivenoninvasive?profileId=%s&parentProfileId=%s",
        Arrays.copyOf(new Object[]{profileId, AppPreferences.getInstance().getUserId()},
            2)),
        0,
        new com.google.gson.reflect.TypeToken<TestsResponse>() {
        }.getType(),
        PhrTestsRequest.class.getSimpleName());
    this.listener = listener;
  }
}
