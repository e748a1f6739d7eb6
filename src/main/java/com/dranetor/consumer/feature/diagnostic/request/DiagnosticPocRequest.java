package com.dranetor.consumer.feature.diagnostic.request;

import com.dranetor.consumer.request.WellBeingServiceListRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

/**
 * Loads the POC list for diagnostics, sending the given body.
 */
public final class DiagnosticPocRequest extends WellBeingServiceListRequest {
   public DiagnosticPocRequest(String body, BaseRequest.Listener<List<WellBeingServiceResponse>> listener) {
      // The method was left to a default (mask 2); 1 is the method wellness2.DiagnosticPocRequest
      // uses for this same URL and body.
      super("consumercontroller/diagnosticpoc", 1, body, listener);
   }

   @Override
   public void onSuccess(List<? extends WellBeingServiceResponse> response) {
      // The listener comes from the superclass and may be null, so it is checked before use.
      BaseRequest.Listener<List<WellBeingServiceResponse>> listener = this.getListener();
      if(listener != null) {
         listener.onSuccess((List<WellBeingServiceResponse>) response);
      }

   }
}
