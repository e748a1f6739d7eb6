package com.dranetor.consumer.trackrequest;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.tracker.model.CallResponse;

import e.d.d.a0.TypeToken;
import h.t.e_2;
import h.y.c.Intrinsics;

import java.util.Arrays;

/**
 * Requests a click-to-call for a doctor. The listener receives the parsed CallResponse.
 */
public final class CallRequest extends BaseRequest<CallResponse> {
   /**
    * Used without a null check in both callbacks, so it must not be null.
    */
   private final Listener<CallResponse> listener;

   /**
    * arrays[0] fills parentProfileId and arrays[1] fills doctorId, following the placeholder order
    * in the path.
    */
   public CallRequest(String[] arrays, Listener<CallResponse> listener) {
      super(String.format("doctorappcontrol/secure/clickcall?parentProfileId=%s&doctorId=%s", Arrays.copyOf(new Object[]{e_2.m(arrays, 0), e_2.m(arrays, 1)}, 2)), 1, 0, (new TypeToken<CallResponse>() {}).e(), CallRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      Intrinsics.f(exception, "exception");
      this.listener.onError(exception);
   }

   @Override
   public void onSuccess(CallResponse response) {
      Intrinsics.f(response, "response");
      this.listener.onSuccess(response);
   }
}
