/*
 * Fetches the current user's due tests. The constructor builds a relative URL from the user id
 * held in AppPreferences and hands it to BaseRequest with a DueTestResponse target type. It keeps
 * the listener so the success and error callbacks can forward the parsed response or the failure
 * to it unchanged.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.DueTestResponse;
import com.dranetor.consumer.rating.request.ReviewRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

public final class DueTestsRequest extends BaseRequest<DueTestResponse> {

  private Listener<DueTestResponse> listener;

  public DueTestsRequest(Listener<DueTestResponse> mDueTestOperation) {
    // buildUrl runs before super and before the listener field is set; it only null-checks the
    // listener, because the profile id comes from AppPreferences rather than from any argument.
    super(buildUrl(mDueTestOperation), 0, 0, new TypeToken<DueTestResponse>() {
    }.getType(), ReviewRequest.class.getSimpleName());

    this.listener = mDueTestOperation;
  }

  private static String buildUrl(Listener<DueTestResponse> mDueTestOperation) {

    Intrinsics.checkNotNullParameter(mDueTestOperation, "mDueTestOperation");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    Locale locale = Locale.getDefault();
    String format = "vdc/secure/getDueTestsOfUser?profileId=%s";
    Object[] formatArgs = new Object[]{AppPreferences.getInstance().getUserId()};

    // With a user id of 42 this yields vdc/secure/getDueTestsOfUser?profileId=42, since %s inserts
    // the string form of the value.
    String url = String.format(locale, format, Arrays.copyOf(formatArgs, 1));
    Intrinsics.checkNotNullExpressionValue(url, "format(locale, format, *args)");
    return url;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }


  @Override
  public void onSuccess(DueTestResponse response) {
    Intrinsics.checkNotNullParameter(response, "response");
    listener.onSuccess(response);
  }

  @Override
  public void onError(ResponseException error) {
    Intrinsics.checkNotNullParameter(error, "error");
    listener.onError(error);
  }
}
