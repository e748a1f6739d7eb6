// Stand-in for the MoEngage SDK (com.moengage.core.config.SdkConfig), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.config;

import com.moengage.core.base.config.RemoteConfig;
import com.moengage.core.base.config.RemoteConfigDefaults;

/** The configuration in force for an instance. */
public class SdkConfig {
    private RemoteConfig remoteConfig = RemoteConfigDefaults.getDefaultConfig();
    private ConfigUpdate lastUpdate;

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void updateConfig(ConfigUpdate configUpdate) {
        this.lastUpdate = configUpdate;
    }

    public static final class Builder {
        private Builder() {
        }

        public static SdkConfig build() {
            return new SdkConfig();
        }
    }
}
