/*
 * Builds the home-collection slot query for one POC, area and date, and leaves sending and parsing
 * to HsServicesSlotRequest.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.dranetor.consumer.request.HsServicesSlotRequest;
import com.dranetor.consumer.hsservices.model.HSServicesSlotItemResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import java.util.Arrays;

public final class HomeDiagnosticSlotsRequest extends HsServicesSlotRequest {
    /**
     * Takes six args (pocId, scheduleId, pinCode, areaId, date, serviceIdList) and adds the user
     * id stored in AppPreferences as profileId.
     */
    public HomeDiagnosticSlotsRequest(String[] args, BaseRequest.Listener<HSServicesSlotItemResponse> listener) {
        super(String.format("investigationcontrol/secure/homediagnosticslots?pocId=%s&scheduleId=%s&pinCode=%s&areaId=%s&date=%s&serviceIdList=%s&profileId=%s", Arrays.copyOf(new Object[]{args[0], args[1], args[2], args[3], args[4], args[5], AppPreferences.getInstance().getUserId()}, 7)), listener);
    }
}
