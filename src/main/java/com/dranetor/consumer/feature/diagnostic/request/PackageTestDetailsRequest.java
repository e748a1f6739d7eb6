/*
 * Loads the details of one package or test by category, service, POC and location, and forwards
 * the single parsed CategoryItemResponse or the error to the listener.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.Arrays;

public final class PackageTestDetailsRequest extends BaseRequest<CategoryItemResponse> {
   /**
    * Set once in the constructor; if it is null, both callbacks do nothing.
    */
   private final BaseRequest.Listener<CategoryItemResponse> listener;

   /**
    * args[0] to args[5] map to category, serviceId, pocId, homeCollections, pinCode and brandId;
    * all six must be present.
    */
   public PackageTestDetailsRequest(String[] args, BaseRequest.Listener<CategoryItemResponse> listener) {
      super(String.format("investigationcontrol/packagetestdetails?&category=%s&serviceId=%s&pocId=%s&homeCollections=%s&pinCode=%s&brandId=%s", Arrays.copyOf(new Object[]{args[0], args[1], args[2], args[3], args[4], args[5]}, 6)), 1, 0, new TypeToken<CategoryItemResponse>() {
      }.getType(), PackageTestDetailsRequest.class.getSimpleName());
      this.listener = listener;
   }

   @Override
   public void addToRequestQueue() {
      super.addToRequestQueue();
   }

   @Override
   public void onError(ResponseException exception) {
      if(this.listener != null) {
         this.listener.onError(exception);
      }

   }

   @Override
   public void onSuccess(CategoryItemResponse response) {
      if(this.listener != null) {
         // The parsed object is handed on unchanged.
         this.listener.onSuccess(response);
      }

   }
}
