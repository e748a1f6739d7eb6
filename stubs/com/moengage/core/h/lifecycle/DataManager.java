// Stand-in for the MoEngage SDK (com.moengage.core.h.lifecycle.DataManager), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.h.lifecycle;

import android.content.Context;

import com.moengage.core.internal.model.SdkInstance;

/** Instance data kept by the SDK; there is none to clear or reload here. */
public final class DataManager {
    public static final DataManager INSTANCE = new DataManager();

    private DataManager() {
    }

    public void clearData(Context context, SdkInstance sdkInstance) {
    }

    public void updateInstanceConfig(Context context, SdkInstance sdkInstance) {
    }
}
