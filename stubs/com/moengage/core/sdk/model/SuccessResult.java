// Stand-in for the MoEngage SDK (com.moengage.core.sdk.model.SuccessResult), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.model;

public class SuccessResult implements ApiResult {
    private final SuccessPayload data;

    public SuccessResult(SuccessPayload data) {
        this.data = data;
    }

    public SuccessPayload getData() {
        return data;
    }
}
