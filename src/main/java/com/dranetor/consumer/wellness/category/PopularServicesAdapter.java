/*
 * Adapts a network listener for lists of category items to a
 * WellnessCategoryLoader.ServicesCallback, and the loader uses it for the popular-services
 * request. Errors pass straight through. A successful list goes to onResult when it has items and
 * to onEmpty when it is empty.
 */
package com.dranetor.consumer.wellness.category;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import java.util.List;

public final class PopularServicesAdapter
implements BaseRequest.Listener<List<? extends CategoryItemResponse>> {
   final WellnessCategoryLoader.ServicesCallback callback;

   PopularServicesAdapter(WellnessCategoryLoader.ServicesCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onError(ResponseException exception) {
      // The callback is called without a null check, so the constructor must be given a non-null
      // callback.
      this.callback.onError(exception);
   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      if(!response.isEmpty()) {
         this.callback.onResult(response);
      } else {
         this.callback.onEmpty();
      }
   }
}
