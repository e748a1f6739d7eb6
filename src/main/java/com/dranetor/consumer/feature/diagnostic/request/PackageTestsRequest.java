/*
 * Builds the package-tests list query and hands it, with the listener, to CategoryListRequest.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.dranetor.consumer.request.CategoryListRequest;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.request2.BaseRequest;

import java.util.Arrays;
import java.util.List;

public final class PackageTestsRequest extends CategoryListRequest {
   /**
    * array holds pinCode, category, homeCollections, pocId and size, in that order; size arrives
    * as text.
    */
   public PackageTestsRequest(String[] array, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super(String.format("investigationcontrol/packagetests?pinCode=%s&category=%s&homeCollections=%s&pocId=%s&size=%s", Arrays.copyOf(new Object[]{array[0], array[1], array[2], array[3], array[4]}, 5)), 0, listener);
   }
}
