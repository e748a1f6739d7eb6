/*
 * Fetches the mandatory health-record questions of a profile, with the AppPreferences user id as
 * parentProfileId, and passes the parsed PHRMandatory to the listener as is.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.PHRMandatory;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.Locale;

public final class PhrMandatoryRequest extends BaseRequest<PHRMandatory> {
  /**
   * This field is required and is set once in the constructor.
   */
  private final Listener<PHRMandatory> listener;

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(PHRMandatory response) {
    Intrinsics.checkNotNullParameter(response,
        "response");
    // The listener was checked for null at construction, so success and error are always
    // forwarded.
    this.listener.onSuccess(response);
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.checkNotNullParameter(exception,
        "exception");
    this.listener.onError(exception);
  }

  public PhrMandatoryRequest(String profileId,
      Listener<PHRMandatory> onGetPHRMandatoryListener) {
    // The profile id is formatted into the URL before it is checked, so a null id fails only after
    // the URL has been built.
    super(String.format(Locale.getDefault(),
        "phr/secure/getmandatoryphr?profileId=%s&parentProfileId=%s",
        Arrays.copyOf(new Object[]{profileId, AppPreferences.getInstance().getUserId()},
            2)),
        0,
        new com.google.gson.reflect.TypeToken<PHRMandatory>() {
        }.getType(),
        PhrMandatoryRequest.class.getSimpleName());
    Intrinsics.checkNotNullParameter(profileId,
        "profileId");
    Intrinsics.checkNotNullParameter(onGetPHRMandatoryListener,
        "onGetPHRMandatoryListener");
    this.listener = onGetPHRMandatoryListener;
  }
}
