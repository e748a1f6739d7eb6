// Stand-in for the MoEngage SDK (com.moengage.core.base.config.RemoteConfig), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base.config;

public class RemoteConfig {
    private final String appId;
    private final long version;
    private final RemoteLogConfig logConfig;
    /**
     * This is fixed to true here, whereas in the MoEngage SDK it comes from the server-side
     * configuration and can switch the SDK off for the app.
     */
    private final boolean isAppEnabled = true;
    private final ModuleStatus moduleStatus = new ModuleStatus(false);

    public RemoteConfig(String appId, long version, RemoteLogConfig logConfig) {
        this.appId = appId;
        this.version = version;
        this.logConfig = logConfig;
    }

    public String getAppId() {
        return appId;
    }

    public long getVersion() {
        return version;
    }

    public RemoteLogConfig getLogConfig() {
        return logConfig;
    }

    /** Whether the SDK may run for the app. */
    public boolean isAppEnabled() {
        return isAppEnabled;
    }

    /** Which optional modules may run; in-app messaging is not here. */
    public ModuleStatus getModuleStatus() {
        return moduleStatus;
    }
}
