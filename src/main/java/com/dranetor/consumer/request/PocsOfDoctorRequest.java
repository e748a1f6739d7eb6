/*
 * Asks for the points of care where a doctor offers a service. The constructor turns a
 * three-element id array into a relative URL and registers it with BaseRequest for a
 * HealthServiceResponse. The callbacks pass the outcome to the listener if it is not null.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.advise.model.HealthServiceResponse;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.Locale;

public final class PocsOfDoctorRequest extends BaseRequest<HealthServiceResponse> {

  private BaseRequest.Listener<HealthServiceResponse> listener;

  public PocsOfDoctorRequest(
      long[] args, Listener<HealthServiceResponse> listener) {
    super(buildUrl(args), 1, 0, new TypeToken<HealthServiceResponse>() {
    }.getType(), PocsOfDoctorRequest.class.getSimpleName());

    this.listener = listener;
  }

  private static String buildUrl(long[] args) {

    Intrinsics.checkNotNullParameter(args, "args");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    Locale locale = Locale.getDefault();
    String format = "schedulecontrol/getpocsofdoctor?doctorId=%s&serviceId=%s&pocId=%d";
    // args is read by position as doctor id, service id and point of care id. A shorter array
    // throws ArrayIndexOutOfBoundsException, and any extra entries are ignored.
    Object[] formatArgs = new Object[]{args[0], args[1], args[2]};

    // For {12, 34, 56} this gives
    // schedulecontrol/getpocsofdoctor?doctorId=12&serviceId=34&pocId=56. The first two values use
    // %s and print plain digits, while pocId uses %d and follows the default locale.
    String url = String.format(locale, format, Arrays.copyOf(formatArgs, 3));
    Intrinsics.checkNotNullExpressionValue(url, "format(locale, format, *args)");
    return url;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(HealthServiceResponse response) {
    Intrinsics.checkNotNullParameter(response, "response");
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
