// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.device.DeviceMeta), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model.device;

import com.moengage.core.internal.model.SyncStatus;

import java.util.List;

public class DeviceMeta {
    private final String bid;
    private final String requestTime;
    private final SyncStatus devicePreferences;
    private final List<String> integrations;

    public DeviceMeta(String bid, String requestTime, SyncStatus devicePreferences, List<String> integrations) {
        this.bid = bid;
        this.requestTime = requestTime;
        this.devicePreferences = devicePreferences;
        this.integrations = integrations;
    }

    public String getBid() {
        return bid;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public SyncStatus getDevicePreferences() {
        return devicePreferences;
    }

    public List<String> getIntegrations() {
        return integrations;
    }
}
