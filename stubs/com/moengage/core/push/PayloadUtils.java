// Stand-in for the MoEngage SDK (com.moengage.core.push.PayloadUtils), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.push;

import android.os.Bundle;

/** Reads MoEngage push payloads. */
public final class PayloadUtils {
    private PayloadUtils() {
    }

    /** The app id a push payload is for ("moe_app_id"), or null. */
    public static String getAppId(Bundle pushPayload) {
        return pushPayload.getString("moe_app_id");
    }
}
