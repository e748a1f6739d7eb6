// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.api.DevicePayload), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model.api;

import com.moengage.core.internal.model.device.DeviceMeta;

import org.json.JSONObject;

public class DevicePayload {
    private final JSONObject baseJson;
    private final DeviceMeta deviceMeta;
    private final JSONObject queryParams;

    public DevicePayload(JSONObject baseJson, DeviceMeta deviceMeta, JSONObject queryParams) {
        this.baseJson = baseJson;
        this.deviceMeta = deviceMeta;
        this.queryParams = queryParams;
    }

    public JSONObject getBaseJson() {
        return baseJson;
    }

    public DeviceMeta getDeviceMeta() {
        return deviceMeta;
    }

    public JSONObject getQueryParams() {
        return queryParams;
    }
}
