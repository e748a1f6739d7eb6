package com.moengage.core.network.http;

import androidx.annotation.NonNull;

/**
 * Represents an error result form the API call.
 */
public final class ApiError implements ApiResult {
    private final int errorCode;

    /**
     * The message is accepted but not stored, so only the code can be read back.
     */
    public ApiError(int errorCode, @NonNull String errorMessage) {
        this.errorCode = errorCode;
    }

    public final int getErrorCode() {
        return errorCode;
    }
}
