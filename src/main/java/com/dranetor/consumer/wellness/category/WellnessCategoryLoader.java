/*
 * Starts the wellness network requests for categories, popular services and services for a POC.
 * Each fetch builds a request object, wraps the caller's callback in an adapter that separates
 * empty results from non-empty ones, and queues the request. Each fetch returns at once, and
 * results arrive later through the callback. No fields are kept between calls, so the fetch
 * methods can be called in any order and more than once.
 */
package com.dranetor.consumer.wellness.category;

import com.google.gson.Gson;
import com.dranetor.consumer.wellness2.PopularServicesRequest;
import com.dranetor.consumer.wellness2.WellnessCategoriesRequest;
import com.dranetor.consumer.wellness2.WellnessServicesRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.hsservices.model.POCBasedServiceRequest;

import java.util.List;

public final class WellnessCategoryLoader
extends BaseService {
   // Uses a pocId of 0 when bit 0 of mask is set.
   public static void fetchWellnessCategoriesWithDefaults(WellnessCategoryLoader loader, Long pocId, CategoryCallback callback, int mask, Object marker) {
      // For example, a mask of 3 sends pocId 0 whatever was passed in. A mask of 2 sends the given
      // pocId unchanged, even if it is null.
      loader.fetchWellnessCategories((mask & 1) != 0 ? Long.valueOf(0L) : pocId, callback);
   }

   public final void fetchPopularServices(Long pocId, ServicesCallback listener) {
      (new PopularServicesRequest(pocId, (BaseRequest.Listener)(new PopularServicesAdapter(listener)))).addToRequestQueue();
   }

   public final void fetchWellnessCategories(Long pocId, CategoryCallback callback) {
      (new WellnessCategoriesRequest(pocId, (BaseRequest.Listener)(new CategoryCallbackAdapter(callback)))).addToRequestQueue();
   }

   public final void fetchWellnessServices(POCBasedServiceRequest request, ServicesCallback callback) {
      // The request object is serialised to a JSON string with a fresh Gson instance, and that
      // string becomes the body of the services request.
      String body = (new Gson()).toJson(request);
      (new WellnessServicesRequest(body, (BaseRequest.Listener)(new ServicesCallbackAdapter(callback)))).addToRequestQueue();
   }

   /**
    * Receives category results through CategoryCallbackAdapter. An empty list arrives as onEmpty,
    * and a non-empty list arrives as onResult.
    */
   public interface CategoryCallback {
      void onError(ResponseException exception);

      void onEmpty();

      void onResult(List<? extends CategoryItemResponse> items);
   }

   public interface ServicesCallback {
      void onEmpty();

      void onError(ResponseException exception);

      void onResult(List<? extends CategoryItemResponse> items);
   }
}
