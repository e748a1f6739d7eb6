/*
 * Requests the wellness categories for a POC and forwards the parsed list of category items to a
 * listener, which may be null. The URL carries the POC id as its only query parameter. The
 * expected list type is passed to the base class as a Gson TypeToken, so the response is already
 * parsed into category items when onSuccess runs.
 */
package com.dranetor.consumer.wellness2;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import java.util.Arrays;
import java.util.List;

public final class WellnessCategoriesRequest
extends BaseRequest<List<? extends CategoryItemResponse>> {
   private BaseRequest.Listener<List<CategoryItemResponse>> listener;

   public WellnessCategoriesRequest(Long pocId, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super(buildUrl(pocId), 1, 0, (new TypeToken<List<? extends CategoryItemResponse>>() {
      }).getType(), WellnessCategoriesRequest.class.getSimpleName());
      this.listener = listener;
   }

   private static String buildUrl(Long pocId) {
      // For example, pocId 7 gives wellnesscontroller/getwellnesscategories?pocId=7.
      String url = String.format("wellnesscontroller/getwellnesscategories?pocId=%d", Arrays.copyOf(new Object[]{pocId}, 1));
      return url;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      BaseRequest.Listener<List<CategoryItemResponse>> target = this.listener;
      if(target != null) {
         target.onError(exception);
      }

   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      // The wildcard list is only cast to the listener's element type and is not copied. A null
      // listener drops the result silently.
      BaseRequest.Listener<List<CategoryItemResponse>> target = this.listener;
      if(target != null) {
         target.onSuccess((List<CategoryItemResponse>) response);
      }

   }
}
