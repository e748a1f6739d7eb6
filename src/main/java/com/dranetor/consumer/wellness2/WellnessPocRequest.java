/*
 * Sends a caller-supplied string body to the wellness POC endpoint and forwards the parsed list of
 * well-being services to a listener. The call is skipped when the listener is null. The base
 * constructor receives the fixed path, the body and a TypeToken describing the list type, so
 * parsing happens in the base class before onSuccess or onError is reached.
 */
package com.dranetor.consumer.wellness2;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;

import java.util.List;

public final class WellnessPocRequest extends BaseRequest<List<? extends WellBeingServiceResponse>> {
   private BaseRequest.Listener<List<WellBeingServiceResponse>> listener;

   public WellnessPocRequest(String body, BaseRequest.Listener<List<WellBeingServiceResponse>> listener) {
      // The path has no query string, and all input travels in the body argument.
      super("wellnesscontroller/wellnesspoc", 1, 1, body, (new TypeToken<List<? extends WellBeingServiceResponse>>() {
      }).getType(), WellnessPocRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      BaseRequest.Listener<List<WellBeingServiceResponse>> target = this.listener;
      if (target != null) {
         target.onError(exception);
      }
   }

   @Override
   public void onSuccess(List<? extends WellBeingServiceResponse> response) {
      BaseRequest.Listener<List<WellBeingServiceResponse>> target = this.listener;
      if (target != null) {
         target.onSuccess((List<WellBeingServiceResponse>) response);
      }
   }
}
