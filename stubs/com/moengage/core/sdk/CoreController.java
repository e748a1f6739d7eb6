// Stand-in for the MoEngage SDK (com.moengage.core.sdk.CoreController), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk;

import android.app.Application;

import com.moengage.core.internal.model.SdkInstance;

/** The per-instance controller; no tracking service is started. */
public class CoreController {
    private final SdkInstance sdkInstance;

    public CoreController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
    }

    public void registerApplication(Application application) {
    }
}
