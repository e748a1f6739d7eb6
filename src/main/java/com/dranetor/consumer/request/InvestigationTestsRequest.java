/*
 * Requests the investigation test category list by passing the fixed path
 * investigationcontrol/tests, the body and the listener to CategoryListRequest.
 */
package com.dranetor.consumer.request;

import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InvestigationTestsRequest extends CategoryListRequest {

  public InvestigationTestsRequest(
      String body, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
    // The static checks sit inside the super argument list because Java allows no statement before
    // super; each throws on null and otherwise returns its argument unchanged.
    super("investigationcontrol/tests", checkBody(body), checkListener(listener));
  }

  private static String checkBody(String body) {
    Intrinsics.checkNotNullParameter(body, "body");
    return body;
  }

  private static BaseRequest.Listener<List<CategoryItemResponse>> checkListener(
      BaseRequest.Listener<List<CategoryItemResponse>> listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    return listener;
  }
}
