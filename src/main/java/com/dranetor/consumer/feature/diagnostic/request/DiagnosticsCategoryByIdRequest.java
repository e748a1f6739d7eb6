/*
 * Fetches the diagnostic tests in one category, chosen by category id, and passes the parsed list
 * or the error to an optional listener.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class DiagnosticsCategoryByIdRequest extends BaseRequest<List<? extends CategoryItemResponse>> {
   private BaseRequest.Listener<List<CategoryItemResponse>> listener;

   /**
    * args[0] to args[3] fill homeCollections, brandId, pinCode and categoryId in that order; fewer
    * than four entries throws ArrayIndexOutOfBoundsException before the request is built.
    */
   public DiagnosticsCategoryByIdRequest(String[] args, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super(String.format(Locale.getDefault(), "investigationcontrol/getdiagnosticscategory?homeCollections=%s&brandId=%s&pinCode=%s&categoryId=%s", Arrays.copyOf(new Object[]{args[0], args[1], args[2], args[3]}, 4)), 1, 0, new TypeToken<List<? extends CategoryItemResponse>>() {
      }.getType(), DiagnosticsCategoryByIdRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      // With a null listener, errors and results are dropped without notice.
      if(this.listener != null) {
         this.listener.onError(exception);
      }

   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      if(this.listener != null) {
         // The wildcard list reaches the listener through an unchecked cast; it is the same list
         // object, not a copy.
         this.listener.onSuccess((List<CategoryItemResponse>) response);
      }

   }
}
