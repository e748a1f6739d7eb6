// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.ErrorResult), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model;

public class ErrorResult implements ApiResult {
    private final String message;
    private final int code;
    private final Throwable error;

    public ErrorResult(String message, int code, Throwable error) {
        this.message = message;
        this.code = code;
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public Throwable getError() {
        return error;
    }
}
