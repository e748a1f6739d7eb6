/*
 * Builds the popular-tests list query and hands it, with the listener, to CategoryListRequest.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.dranetor.consumer.request.CategoryListRequest;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PopularTestsRequest extends CategoryListRequest {
   /**
    * args holds homeCollections, pocId, pinCode and size, in that order; all four must be present.
    */
   public PopularTestsRequest(String[] args, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super(String.format(Locale.getDefault(), "investigationcontrol/populartests?homeCollections=%s&pocId=%s&pinCode=%s&size=%s", Arrays.copyOf(new Object[]{args[0], args[1], args[2], args[3]}, 4)), 0, listener);
   }
}
