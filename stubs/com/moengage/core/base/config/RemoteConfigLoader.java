// Stand-in for the MoEngage SDK (com.moengage.core.base.config.RemoteConfigLoader), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base.config;

import android.content.Context;

import com.moengage.core.internal.model.SdkInstance;

/** Loads the configuration stored for an instance; none is ever fetched here, so it is the default. */
public class RemoteConfigLoader {
    public RemoteConfig load(Context context, SdkInstance sdkInstance) {
        return RemoteConfigDefaults.getDefaultConfig();
    }
}
