/*
 * Queues the pharmacy delivery lookup for an order id and passes the parsed ProductDeliveryTrack,
 * or the error, to its listener.
 */
package com.dranetor.consumer.trackrequest;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.tracker.model.ProductDeliveryTrack;

import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class ProductTrackRequest extends BaseRequest<ProductDeliveryTrack> {
   private final Listener<ProductDeliveryTrack> listener;

   public ProductTrackRequest(String orderId, Listener<ProductDeliveryTrack> listener) {
      // The order id is inserted as given as the only query parameter; the TypeToken tells the
      // base request which type to parse the reply into.
      super(String.format("pharmacydelivery/getorderdetails?orderId=%s", Arrays.copyOf(new Object[]{orderId}, 1)), 1, 0, (new TypeToken<ProductDeliveryTrack>() {}).getType(), ProductTrackRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      Intrinsics.checkNotNullParameter(exception, "exception");
      // Unlike the other track requests, this one accepts a null listener and simply drops the
      // result.
      if(this.listener != null) {
         this.listener.onError(exception);
      }

   }

   @Override
   public void onSuccess(ProductDeliveryTrack response) {
      Intrinsics.checkNotNullParameter(response, "response");
      if(this.listener != null) {
         this.listener.onSuccess(response);
      }

   }
}
