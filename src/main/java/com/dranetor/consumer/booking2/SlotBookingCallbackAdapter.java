/*
 * Lets SlotBookingService pass a slot-booking callback into a request that expects a
 * BaseRequest.Listener.
 */
package com.dranetor.consumer.booking2;

import com.dranetor.consumer.basket.model.SlotBookingDetails;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.error.ResponseException;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bridges the request listener's onSuccess and onError to SlotBookingCallback's onSuccess and
 * onFailure.
 */
public final class SlotBookingCallbackAdapter implements BaseRequest.Listener<SlotBookingDetails> {
    /**
     * May be null; both methods then drop the result silently.
     */
    final SlotBookingService.SlotBookingCallback callback;

    SlotBookingCallbackAdapter(SlotBookingService.SlotBookingCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ResponseException exception) {
        // Errors reach onFailure as the same exception object, unwrapped.
        Intrinsics.checkNotNullParameter(exception, "exception");
        SlotBookingService.SlotBookingCallback callback = this.callback;
        if (callback != null) {
            callback.onFailure(exception);
        }
    }

    @Override
    public void onSuccess(SlotBookingDetails response) {
        // The parsed booking details go straight to onSuccess.
        Intrinsics.checkNotNullParameter(response, "response");
        SlotBookingService.SlotBookingCallback callback = this.callback;
        if (callback != null) {
            callback.onSuccess(response);
        }
    }
}
