/*
 * Fetches the trend charts of one profile, with the AppPreferences user id as parentProfileId, and
 * hands the parsed list to the listener unchanged.
 */
package com.dranetor.consumer.phr.request;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.phr.model.GrowthChart;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class GrowthChartRequest extends BaseRequest<List<? extends GrowthChart>> {
  private final Listener<List<GrowthChart>> listener;

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(List<? extends GrowthChart> response) {
    Intrinsics.checkNotNullParameter(response,
        "response");
    if (this.listener != null) {
      // The wildcard list is cast to List<GrowthChart> for the listener. With a null listener,
      // results and errors are dropped.
      this.listener.onSuccess((List<GrowthChart>) response);
    }
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.checkNotNullParameter(exception,
        "exception");
    if (this.listener != null) {
      this.listener.onError(exception);
    }
  }

  public GrowthChartRequest(String profileId, Listener<List<GrowthChart>> listener) {
    // The URL is built before profileId is checked, so a null profile id is formatted as "null"
    // and only then rejected by the check below.
    super(String.format(Locale.getDefault(),
        "dashboard/secure/gettrendcharts?profileId=%s&parentProfileId=%s",
        Arrays.copyOf(new Object[]{profileId, AppPreferences.getInstance().getUserId()},
            2)),
        0,
        new com.google.gson.reflect.TypeToken<List<? extends GrowthChart>>() {
        }.getType(),
        GrowthChartRequest.class.getSimpleName());
    Intrinsics.checkNotNullParameter(profileId,
        "profileId");
    this.listener = listener;
  }
}
