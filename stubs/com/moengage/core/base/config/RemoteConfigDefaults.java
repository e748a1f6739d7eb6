// Stand-in for the MoEngage SDK (com.moengage.core.base.config.RemoteConfigDefaults), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base.config;

/** The configuration used until one is loaded: logging off. */
public final class RemoteConfigDefaults {
    private RemoteConfigDefaults() {
    }

    public static RemoteConfig getDefaultConfig() {
        return new RemoteConfig(null, 0, new RemoteLogConfig(false, 0));
    }
}
