/*
 * Fetches service categories for a point of care and pin code. buildUrl places four
 * caller-supplied strings into the query, and BaseRequest receives the URL with a
 * CategoryItemResponse target type through its shorter constructor. The callbacks relay the
 * outcome to the listener when present.
 */
package com.dranetor.consumer.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

public final class ServiceCategoryRequest extends BaseRequest<CategoryItemResponse> {

  private final BaseRequest.Listener<CategoryItemResponse> listener;

  public ServiceCategoryRequest(
      String[] args, Listener<CategoryItemResponse> listener) {
    super(buildUrl(args), 0, new TypeToken<CategoryItemResponse>() {
    }.getType(), ServiceCategoryRequest.class.getSimpleName());

    this.listener = listener;
  }

  private static String buildUrl(String[] args) {

    Intrinsics.checkNotNullParameter(args, "args");
    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
    String format = "mCommerce/servicecategory?videoDoctorsOnly=%s&pocId=%s&pinCode=%s&brandId=%s";
    // args is read by position as videoDoctorsOnly, pocId, pinCode and brandId. Fewer than four
    // entries throw ArrayIndexOutOfBoundsException; each value is inserted verbatim, and a null
    // entry prints as null.
    Object[] formatArgs = new Object[]{args[0], args[1], args[2], args[3]};

    // No locale is passed, but every specifier is %s, so the text does not depend on one. For
    // example, {true, 5, 560001, 2} gives
    // mCommerce/servicecategory?videoDoctorsOnly=true&pocId=5&pinCode=560001&brandId=2.
    String url = String.format(format, Arrays.copyOf(formatArgs, 4));
    Intrinsics.checkNotNullExpressionValue(url, "format(format, *args)");
    return url;
  }

  @Override
  public void addToRequestQueue() {
    super.addToRequestQueue();
  }

  @Override
  public void onSuccess(CategoryItemResponse response) {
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
