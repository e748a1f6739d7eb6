/*
 * Queues the lookup of a diagnostic home order by invoice id and passes the parsed
 * DiagnosticDeliveryAdviceTrack, or the error, to its listener.
 */
package com.dranetor.consumer.trackrequest;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.tracker.model.DiagnosticDeliveryAdviceTrack;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class DiagnosticTrackRequest extends BaseRequest<DiagnosticDeliveryAdviceTrack> {
   private final Listener<DiagnosticDeliveryAdviceTrack> listener;

   public DiagnosticTrackRequest(String invoiceId, Listener<DiagnosticDeliveryAdviceTrack> listener) {
      // The invoice id is inserted as given as the only query parameter; the TypeToken supplies
      // the result type the reply is parsed into.
      super(String.format("investigationcontrol/secure/getdiagnostichomeorderfororderid?invoiceId=%s", Arrays.copyOf(new Object[]{invoiceId}, 1)), 1, 0, (new TypeToken<DiagnosticDeliveryAdviceTrack>() {}).getType(), DiagnosticTrackRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      // The listener is called without a null check, so it must be non-null; TrackingRepository
      // always passes a callback object.
      this.listener.onError(exception);
   }

   @Override
   public void onSuccess(DiagnosticDeliveryAdviceTrack response) {
      Intrinsics.checkNotNullParameter(response, "response");
      this.listener.onSuccess(response);
   }
}
