/*
 * Submits a slot booking. The details are serialized to JSON with Gson, the caller's callback is
 * wrapped in a SlotBookingCallbackAdapter, and a PrescriptionUploadRequest carrying that JSON body
 * is queued.
 */
package com.dranetor.consumer.booking2;

import com.google.gson.Gson;
import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.core.presenter.BaseService;
import com.dranetor.consumer.feature.diagnostic.request.PrescriptionUploadRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

public final class SlotBookingService extends BaseService {

    public final void submitSlotBooking(SlotBookingDetails details, SlotBookingCallback callback) {
        String body = new Gson().toJson(details);
        Intrinsics.checkNotNullExpressionValue(body, "body");
        SlotBookingCallbackAdapter listener = new SlotBookingCallbackAdapter(callback);
        PrescriptionUploadRequest request = new PrescriptionUploadRequest(body, listener);
        // The outcome comes back later through the callback, not as a return value.
        request.addToRequestQueue();
    }

    public interface SlotBookingCallback {
        void onFailure(ResponseException exception);

        void onSuccess(SlotBookingDetails response);
    }
}
