/*
 * Sends a JSON body to the wellness services endpoint and forwards the parsed list of category
 * items to the listener. WellnessCategoryLoader.fetchWellnessServices builds that body from a
 * POCBasedServiceRequest. The response type reaches the base class as a Gson TypeToken, and
 * parsing happens there.
 */
package com.dranetor.consumer.wellness2;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import java.util.List;

public final class WellnessServicesRequest
extends BaseRequest<List<? extends CategoryItemResponse>> {
   private BaseRequest.Listener<List<CategoryItemResponse>> listener;

   public WellnessServicesRequest(String body, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super("wellnesscontroller/wellnessservices", 1, 1, body, (new TypeToken<List<? extends CategoryItemResponse>>() {
      }).getType(), WellnessServicesRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      // The listener is used without a null check, so the constructor must be given a non-null
      // listener.
      this.listener.onError(exception);
   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      this.listener.onSuccess((List<CategoryItemResponse>) response);
   }
}
