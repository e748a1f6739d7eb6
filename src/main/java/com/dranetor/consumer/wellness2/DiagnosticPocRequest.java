package com.dranetor.consumer.wellness2;

import com.dranetor.consumer.request.WellBeingServiceListRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.hsservices.model.WellBeingServiceResponse;

import java.util.List;

public final class DiagnosticPocRequest
extends WellBeingServiceListRequest {
   /**
    * Posts the given body to the diagnostic poc endpoint; the body is passed through without
    * changes.
    */
   public DiagnosticPocRequest(String body, BaseRequest.Listener<List<WellBeingServiceResponse>> listener) {
      // The server type is left at its default, 1, as for the other consumer controller lists.
      super("consumercontroller/diagnosticpoc", 1, body, listener);
   }
}
