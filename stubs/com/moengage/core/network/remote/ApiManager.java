// Stand-in for the MoEngage SDK (com.moengage.core.network.remote.ApiManager), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.network.remote;

import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.internal.model.api.ConfigApiRequest;
import com.moengage.core.internal.model.api.DeviceAddRequest;
import com.moengage.core.internal.model.api.LogRequest;
import com.moengage.core.internal.model.api.ReportAddRequest;
import com.moengage.core.network.http.ApiError;
import com.moengage.core.network.http.ApiResult;

/** Calls to the MoEngage service, which is not reachable here: every call answers an error. */
public class ApiManager {
    public ApiManager(SdkInstance sdkInstance) {
    }

    public ApiResult fetchConfig(ConfigApiRequest request) {
        return unavailable();
    }

    public ApiResult addDevice(DeviceAddRequest request) {
        return unavailable();
    }

    public ApiResult addReport(ReportAddRequest request) {
        return unavailable();
    }

    public void sendLog(LogRequest request) {
    }

    private static ApiResult unavailable() {
        return new ApiError(0, "MoEngage service not available");
    }
}
