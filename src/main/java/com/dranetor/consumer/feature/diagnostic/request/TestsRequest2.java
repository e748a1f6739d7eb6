/*
 * Sends a caller-built body to the same tests path through CategoryListRequest, which receives the
 * listener directly.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.dranetor.consumer.request.CategoryListRequest;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class TestsRequest2 extends CategoryListRequest {
   public TestsRequest2(String body, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super("investigationcontrol/tests", body, listener);
   }
}
