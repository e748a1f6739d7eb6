/*
 * Sends a body built by the caller to the tests path and forwards the parsed list of
 * CategoryItemResponse, or the error, to an optional listener.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.List;

public final class TestsByBodyRequest extends BaseRequest<List<? extends CategoryItemResponse>> {
   private BaseRequest.Listener<List<CategoryItemResponse>> listener;

   /**
    * The body string is passed through as is; this class neither builds nor checks it.
    */
   public TestsByBodyRequest(String body, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super("investigationcontrol/tests", 1, 1, body, new TypeToken<List<? extends CategoryItemResponse>>() {
      }.getType(), TestsByBodyRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      // A null listener means the error is dropped.
      if(this.listener != null) {
         this.listener.onError(exception);
      }

   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      if(this.listener != null) {
         // Unchecked cast of the wildcard list; the listener gets the same list object.
         this.listener.onSuccess((List<CategoryItemResponse>) response);
      }

   }
}
