/*
 * Builds the URL for the wellness services list of one type and passes it, with the listener, to
 * the category list base class.
 */
package com.dranetor.consumer.wellness2;

import com.dranetor.consumer.request.CategoryListRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.hsservices.model.CategoryItemResponse;
import com.dranetor.consumer.util.NumberUtils;

import java.util.Arrays;
import java.util.List;

public final class WellnessServicesByTypeRequest
extends CategoryListRequest {
   public WellnessServicesByTypeRequest(String uri, BaseRequest.Listener<List<CategoryItemResponse>> listener) {
      super(buildUrl(uri), 2, listener);
   }

   private static String buildUrl(String uri) {
      Object[] formatArgs = new Object[1];
      // The type goes through NumberUtils.urlEncode before it is placed in the query string. The
      // uri parameter is then reused to hold the finished URL.
      formatArgs[0] = NumberUtils.urlEncode(uri);
      uri = String.format("getwellnessserviceslist?type=%s", Arrays.copyOf(formatArgs, 1));
      return uri;
   }
}
