// Stand-in for the MoEngage SDK (com.moengage.core.SdkStateHelper), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core;

import android.content.Context;

/** Turns an instance's SDK on or off; nothing runs either way here. */
public final class SdkStateHelper {
    private SdkStateHelper() {
    }

    public static void enableSdk(Context context, String appId) {
    }

    public static void disableSdk(Context context, String appId) {
    }
}
