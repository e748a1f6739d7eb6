/*
 * Fetches the detail record of one profile and forwards the parsed PHRObject to a listener that
 * must not be null.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.PHRObject;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PhrObjectRequest extends BaseRequest<PHRObject> {
  private final Listener<PHRObject> listener;

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(PHRObject response) {
    Intrinsics.checkNotNullParameter(response,
        "response");
    this.listener.onSuccess(response);
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.checkNotNullParameter(exception,
        "exception");
    this.listener.onError(exception);
  }

  public PhrObjectRequest(String uri, Listener<PHRObject> mOnGetPHRModuleListener) {
    // The uri argument is placed as the profileId query value, not as a path. This format call
    // uses the default locale.
    super(String.format("phr/secure/getphrdetails?profileId=%s&parentProfileId=%s",
        Arrays.copyOf(new Object[]{uri, AppPreferences.getInstance().getUserId()},
            2)),
        0,
        new com.google.gson.reflect.TypeToken<PHRObject>() {
        }.getType(),
        PhrObjectRequest.class.getSimpleName());
    // The null checks run after the URL is built. A null listener is rejected here, so the
    // callbacks need no null test.
    Intrinsics.checkNotNullParameter(uri,
        "uri");
    Intrinsics.checkNotNullParameter(mOnGetPHRModuleListener,
        "mOnGetPHRModuleListener");
    this.listener = mOnGetPHRModuleListener;
  }
}
