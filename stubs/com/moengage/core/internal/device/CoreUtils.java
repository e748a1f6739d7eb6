// Stand-in for the MoEngage SDK (com.moengage.core.internal.device.CoreUtils), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.device;

import android.content.Context;

import com.moengage.core.internal.model.InAppAction;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.runtime.SdkFlags;

public final class CoreUtils {
    private CoreUtils() {
    }

    public static boolean isSdkEnabled(Context context, SdkInstance sdkInstance) {
        return SdkFlags.INSTANCE.isSdkEnabled();
    }

    /** Hands an event to in-app messaging; there is none here. */
    public static void sendEvent(Context context, InAppAction action, SdkInstance sdkInstance) {
    }
}
