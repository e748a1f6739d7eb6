// Stand-in for the MoEngage SDK (com.moengage.core.config.InitConfig), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.config;

import com.moengage.core.model.SegmentType;

/** What the app set when it configured the SDK. */
public class InitConfig {
    private String appId;
    private LogConfig logConfig = new LogConfig(3, false);
    private SegmentType integrationPartner;

    public InitConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }

    public void setLogConfig(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    /** The analytics partner the SDK is integrated through, or null when used directly. */
    public SegmentType getIntegrationPartner() {
        return integrationPartner;
    }

    @Override
    public String toString() {
        return "InitConfig(appId=" + appId + ", logConfig=" + logConfig + ")";
    }
}
