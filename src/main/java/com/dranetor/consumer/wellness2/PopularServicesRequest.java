/*
 * Requests the popular services for a POC and hands the parsed list of category items to a
 * listener. The URL is built from the POC id with a fixed page covering the first ten entries. The
 * response type is given to the base class as a Gson TypeToken, and the success and error hooks
 * forward unchanged to the stored listener.
 */
package com.dranetor.consumer.wellness2;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import java.util.Arrays;
import java.util.List;

public final class PopularServicesRequest
extends BaseRequest<List<? extends CategoryItemResponse>> {
   private BaseRequest.Listener<List<CategoryItemResponse>> listener;

   public PopularServicesRequest(Long pocId, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super(buildUrl(pocId), 1, 0, (new TypeToken<List<? extends CategoryItemResponse>>() {
      }).getType(), PopularServicesRequest.class.getSimpleName());
      this.listener = listener;
   }

   private static String buildUrl(Long pocId) {
      // For example, pocId 42 gives wellnesscontroller/popularservices?pocId=42&from=0&size=10. A
      // null pocId is written as "null" by %d.
      String url = String.format("wellnesscontroller/popularservices?pocId=%d&from=0&size=10", Arrays.copyOf(new Object[]{pocId}, 1));
      return url;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      this.listener.onError(exception);
   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      this.listener.onSuccess((List<CategoryItemResponse>) response);
   }
}
