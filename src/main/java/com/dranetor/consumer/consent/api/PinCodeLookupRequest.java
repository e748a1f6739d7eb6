/*
 * Looks up state and city data for a postal code. The code goes into the query string of an
 * endpoint outside the secure path used by the other requests here, the request uses method code
 * 0, and the reply is parsed as a list of PinCodeBasedStateCity. Success and error are both
 * forwarded to the optional callback, and getTimeOut sets the timeout to 5000.
 */
package com.dranetor.consumer.consent.api;

import com.google.gson.reflect.TypeToken;
import com.dranetor.consumer.error.ResponseException;
import com.dranetor.consumer.request2.BaseRequest;
import com.dranetor.consumer.profile.model.PinCodeBasedStateCity;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class PinCodeLookupRequest extends BaseRequest<List<? extends PinCodeBasedStateCity>> {

    private final Listener<List<PinCodeBasedStateCity>> callback;

    public PinCodeLookupRequest(@NotNull String postalCode,
                                @Nullable Listener<List<PinCodeBasedStateCity>> callback) {
        // For the code 500001, the path becomes
        // userprofile/getstatecityusingpincode?pincode=500001.
        super(String.format(Locale.getDefault(),
                "userprofile/getstatecityusingpincode?pincode=%s",
                Arrays.copyOf(new Object[]{postalCode}, 1)),
                0,
                new TypeToken<List<? extends PinCodeBasedStateCity>>() {
                }.getType(), PinCodeLookupRequest.class.getSimpleName());
        this.callback = callback;
    }

    @Override
    public void addToRequestQueue() {
        super.addToRequestQueue();
    }

    public void onSuccess(@NotNull List<? extends PinCodeBasedStateCity> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        if (this.callback != null) {
            // Unchecked cast from the wildcard list type; an empty list is forwarded like any
            // other.
            this.callback.onSuccess((List<PinCodeBasedStateCity>) response);
        }
    }

    /**
     * Returns 5000 as this request's timeout value; none of the other requests here override it.
     */
    protected int getTimeOut() {
        return 5000;
    }

    public void onError(@NotNull ResponseException exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        Listener<List<PinCodeBasedStateCity>> listener = this.callback;
        if (listener != null) {
            listener.onError(exception);
        }
    }
}
