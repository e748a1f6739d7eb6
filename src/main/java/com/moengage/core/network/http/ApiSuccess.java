package com.moengage.core.network.http;

import androidx.annotation.NonNull;

/**
 * Represents a success result from the API call.
 */
public final class ApiSuccess implements ApiResult {

    /**
     * Raw response body as a string; parsing it is left to the caller.
     */
    private final String data;

    public ApiSuccess(@NonNull String data) {
        this.data = data;
    }

    @NonNull
    public final String getData() {
        return data;
    }
}
