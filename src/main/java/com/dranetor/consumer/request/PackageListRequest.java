/*
 * Loads the health packages for a risk profile. buildUrl combines the given profile id with the
 * brand id from AppPreferences into a relative URL, and BaseRequest receives it with a
 * List<PackageResponse> target type. The callbacks forward the outcome to the stored listener when
 * one was given.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.packages.model.PackageResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PackageListRequest extends
    BaseRequest<List<PackageResponse>> {

  private final BaseRequest.Listener<List<PackageResponse>> listener;

  public PackageListRequest(
      String profileId, Listener<List<PackageResponse>> listener) {
    // Only the profile id is null-checked, inside buildUrl and before super runs; the listener is
    // not checked and may be null.
    super(buildUrl(profileId), 1, 0, new TypeToken<List<? extends PackageResponse>>() {
    }.getType(), PackageListRequest.class.getSimpleName());

    this.listener = listener;
  }

  private static String buildUrl(String profileId) {

    Intrinsics.checkNotNullParameter(profileId, "profileId");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    Locale locale = Locale.getDefault();
    String format = "hspackage/secure/getpackagelistbyriskprofile?profileId=%s&brandId=%d";
    Object[] formatArgs = new Object[]{profileId, AppPreferences.getInstance().getPocBrandId()};

    // For profile id abc and brand id 7 the result is
    // hspackage/secure/getpackagelistbyriskprofile?profileId=abc&brandId=7. %d needs an integral
    // brand id and is formatted under the default locale, so its digits follow that locale.
    String url = String.format(locale, format, Arrays.copyOf(formatArgs, 2));
    Intrinsics.checkNotNullExpressionValue(url, "format(locale, format, *args)");
    return url;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(List<PackageResponse> response) {
    Intrinsics.checkNotNullParameter(response, "response");
    // With a null listener, both callbacks drop the outcome without notice.
    if (listener != null) {
      listener.onSuccess(response);
    }
  }

  @Override
  public void onError(ResponseException exception) {
    Intrinsics.checkNotNullParameter(exception, "exception");
    if (listener != null) {
      listener.onError(exception);
    }
  }
}
