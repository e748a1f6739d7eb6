/*
 * Adapts a network listener for lists of category items to a
 * WellnessCategoryLoader.ServicesCallback, and the loader uses it for the JSON-bodied wellness
 * services request. Errors are forwarded. A successful list is routed to onResult when it has
 * items and to onEmpty when it is empty. Every call is skipped when the callback is null.
 */
package com.dranetor.consumer.wellness.category;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import java.util.List;

public final class ServicesCallbackAdapter
implements BaseRequest.Listener<List<? extends CategoryItemResponse>> {
   final WellnessCategoryLoader.ServicesCallback callback;

   ServicesCallbackAdapter(WellnessCategoryLoader.ServicesCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onError(ResponseException exception) {
      WellnessCategoryLoader.ServicesCallback target = this.callback;
      if(target != null) {
         target.onError(exception);
      }

   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      // Splitting on isEmpty means onResult always receives at least one item. For example, a
      // response of two services calls onResult, and a response of zero services calls onEmpty.
      if(!response.isEmpty()) {
         WellnessCategoryLoader.ServicesCallback target = this.callback;
         if(target != null) {
            target.onResult(response);
         }

      } else {
         WellnessCategoryLoader.ServicesCallback emptyTarget = this.callback;
         if(emptyTarget != null) {
            emptyTarget.onEmpty();
         }

      }
   }
}
