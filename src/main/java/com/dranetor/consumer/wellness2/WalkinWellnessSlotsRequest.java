/*
 * Builds the walk-in wellness slots URL from three string arguments and passes it, with the
 * listener, to the slot request base class.
 */
package com.dranetor.consumer.wellness2;

import com.dranetor.consumer.request.HsServicesSlotRequest;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.hsservices.model.HSServicesSlotItemResponse;

import java.util.Arrays;

public final class WalkinWellnessSlotsRequest
extends HsServicesSlotRequest {
   public WalkinWellnessSlotsRequest(String[] args, BaseRequest.Listener<HSServicesSlotItemResponse> listener) {
      super(buildUrl(args), listener);
   }

   // args holds pocId, scheduleId and serviceIdList, in that order
   private static String buildUrl(String[] args) {
      // Only the first three elements are read, so args needs at least three or an
      // ArrayIndexOutOfBoundsException is thrown. For example, {"5", "9", "1,2"} gives
      // pocId=5&scheduleId=9&serviceIdList=1,2.
      Object[] formatArgs = new Object[3];
      formatArgs[0] = args[0];
      formatArgs[1] = args[1];
      formatArgs[2] = args[2];
      String url = String.format("wellnesscontroller/walkinwellnessslots?pocId=%s&scheduleId=%s&serviceIdList=%s", Arrays.copyOf(formatArgs, 3));
      return url;
   }
}
