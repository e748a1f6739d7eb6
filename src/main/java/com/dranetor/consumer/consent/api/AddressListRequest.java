/*
 * Request for the user's saved addresses: it sends the given JSON body to the address-list
 * endpoint with method code 1, parses the reply as a list of Address, sorts it and forwards it to
 * the optional callback. Errors go to the same callback.
 */
package com.dranetor.consumer.consent.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.Address;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.List;

public final class AddressListRequest extends BaseRequest<List<? extends Address>> {
    private final Listener<List<Address>> callback;

    public AddressListRequest(@NotNull String jsonBody, @Nullable Listener<List<Address>> callback) {
        super("userprofile/secure/getaddresses",
                1, jsonBody, new TypeToken<List<? extends Address>>() {
                }.getType(), AddressListRequest.class.getSimpleName());
        this.callback = callback;
    }

    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public void onSuccess(@NotNull List<? extends Address> responseList) {
        Intrinsics.checkNotNullParameter(responseList, "responseList");
        // Sorts in place by Address's natural order, so the callback gets the list already
        // ordered; this requires Address to be Comparable, or the sort throws ClassCastException.
        Collections.sort(responseList);
        if (this.callback != null) {
            // Unchecked cast from the wildcard list type; the elements are the parsed Address
            // objects.
            this.callback.onSuccess((List<Address>) responseList);
        }
    }

    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (this.callback != null) {
            this.callback.onError(exception);
        }
    }
}
