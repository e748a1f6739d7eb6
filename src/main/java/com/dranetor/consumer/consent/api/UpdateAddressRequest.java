/*
 * Sends an address update: the given JSON body goes with method code 1 to the update-address
 * endpoint, and the reply is parsed as an AddressResponse. The result or error is passed unchanged
 * to the optional callback. With a null callback the request still runs, but its outcome is
 * ignored.
 */
package com.dranetor.consumer.consent.api;

import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.AddressResponse;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateAddressRequest extends BaseRequest<AddressResponse> {
    private final Listener<AddressResponse> callback;

    public UpdateAddressRequest(@NotNull String requestBody,
                                @Nullable Listener<AddressResponse> callback) {
        super("userprofile/secure/updateaddress",
                1,
                requestBody, AddressResponse.class, UpdateAddressRequest.class.getSimpleName());
        this.callback = callback;
    }

    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public void onSuccess(@NotNull AddressResponse response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (this.callback != null) {
            this.callback.onSuccess(response);
        }
    }

    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }
}
