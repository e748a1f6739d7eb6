/*
 * Builds the walk-in slot query for a POC and schedule, and leaves sending and parsing to
 * HsServicesSlotRequest.
 */
package com.dranetor.consumer.feature.diagnostic.request;

import com.dranetor.consumer.request.HsServicesSlotRequest;
import com.dranetor.consumer.hsservices.model.HSServicesSlotItemResponse;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.util.AppPreferences;

import java.util.Arrays;

public final class WalkinDiagnosticSlotsRequest extends HsServicesSlotRequest {
    /**
     * Takes three args (pocId, scheduleId, serviceIdList); unlike the home query, it sends no pin
     * code, area or date, and profileId is the stored user id.
     */
    public WalkinDiagnosticSlotsRequest(String[] args, BaseRequest.Listener<HSServicesSlotItemResponse> listener) {
        super(String.format("investigationcontrol/secure/walkindiagnosticslots?pocId=%s&scheduleId=%s&serviceIdList=%s&profileId=%s", Arrays.copyOf(new Object[]{args[0], args[1], args[2], AppPreferences.getInstance().getUserId()}, 4)), listener);
    }
}
