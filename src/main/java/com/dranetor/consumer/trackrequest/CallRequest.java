/*
 * Queues the click-to-call request for a profile and a doctor and hands the parsed CallResponse,
 * or the error, to the listener given at construction.
 */
package com.dranetor.consumer.trackrequest;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.tracker.model.CallResponse;

import com.google.gson.reflect.TypeToken;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class CallRequest extends BaseRequest<CallResponse> {
   private final Listener<CallResponse> listener;

   public CallRequest(String[] arrays, Listener<CallResponse> listener) {
      // Reads the profile id and doctor id from positions 0 and 1; a missing position gives null,
      // which String.format writes as "null". The TypeToken supplies the CallResponse type for
      // parsing.
      super(String.format("doctorappcontrol/secure/clickcall?parentProfileId=%s&doctorId=%s", Arrays.copyOf(new Object[]{ArraysKt.getOrNull(arrays, 0), ArraysKt.getOrNull(arrays, 1)}, 2)), 1, 0, (new TypeToken<CallResponse>() {}).getType(), CallRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      this.listener.onError(exception);
   }

   @Override
   public void onSuccess(CallResponse response) {
      Intrinsics.checkNotNullParameter(response, "response");
      this.listener.onSuccess(response);
   }
}
