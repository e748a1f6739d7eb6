// Stand-in for the MoEngage SDK (com.moengage.core.AppStatus), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core;

import com.moengage.core.runtime.SdkFlags;

/** Install or update, and whether the SDK is switched off. */
public enum AppStatus {
    INSTALL,
    UPDATE;

    /** Whether the SDK is switched off, so pushes for the app id are not handled. */
    public static boolean isDisabled(String appId) {
        return !SdkFlags.INSTANCE.isSdkEnabled();
    }
}
