/*
 * Runs the same category query as the by-id request but selects the category by name, sent in the
 * category parameter, and passes the parsed list or the error to an optional listener.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class DiagnosticsCategoryByNameRequest extends BaseRequest<List<? extends CategoryItemResponse>> {
   private BaseRequest.Listener<List<CategoryItemResponse>> listener;

   /**
    * args[3] is the category name and the first three are homeCollections, brandId and pinCode;
    * all four must be present, and a null entry becomes the text null.
    */
   public DiagnosticsCategoryByNameRequest(String[] args, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super(String.format(Locale.getDefault(), "investigationcontrol/getdiagnosticscategory?homeCollections=%s&brandId=%s&pinCode=%s&category=%s", Arrays.copyOf(new Object[]{args[0], args[1], args[2], args[3]}, 4)), 1, 0, new TypeToken<List<? extends CategoryItemResponse>>() {
      }.getType(), DiagnosticsCategoryByNameRequest.class.getSimpleName());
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
