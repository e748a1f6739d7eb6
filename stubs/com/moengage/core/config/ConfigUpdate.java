// Stand-in for the MoEngage SDK (com.moengage.core.config.ConfigUpdate), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.config;

public class ConfigUpdate {
    private final long version;
    private final boolean isForced;
    private final String appId;

    public ConfigUpdate(long version, boolean isForced, String appId) {
        this.version = version;
        this.isForced = isForced;
        this.appId = appId;
    }

    public long getVersion() {
        return version;
    }

    public boolean isForced() {
        return isForced;
    }

    public String getAppId() {
        return appId;
    }
}
