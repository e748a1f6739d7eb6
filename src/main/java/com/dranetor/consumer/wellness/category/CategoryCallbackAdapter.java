/*
 * Adapts a network listener for lists of category items to a
 * WellnessCategoryLoader.CategoryCallback. Errors are forwarded as they are. A successful list
 * goes to onResult when it has items and to onEmpty when it has none. Each method reads the
 * callback field first and does nothing when it is null.
 */
package com.dranetor.consumer.wellness.category;

import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;

import java.util.List;

public final class CategoryCallbackAdapter
implements BaseRequest.Listener<List<? extends CategoryItemResponse>> {
   /**
    * May be null, because every forwarding method checks it before calling it.
    */
   final WellnessCategoryLoader.CategoryCallback callback;

   CategoryCallbackAdapter(WellnessCategoryLoader.CategoryCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onError(ResponseException exception) {
      WellnessCategoryLoader.CategoryCallback target = this.callback;
      if(target != null) {
         target.onError(exception);
      }

   }

   @Override
   public void onSuccess(List<? extends CategoryItemResponse> response) {
      // The empty case is split off here, so onResult only ever sees a list with at least one
      // item.
      if(!response.isEmpty()) {
         WellnessCategoryLoader.CategoryCallback target = this.callback;
         if(target != null) {
            target.onResult(response);
         }

      } else {
         WellnessCategoryLoader.CategoryCallback emptyTarget = this.callback;
         if(emptyTarget != null) {
            emptyTarget.onEmpty();
         }

      }
   }
}
