// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.pushbase

import android.content.Context

/** Push helpers. No MoEngage push service runs here, so no payload comes from it. */
class MoEPushHelper private constructor() {

    /** Whether a push payload was sent by MoEngage: it carries the "push_from" key "moengage". */
    fun isFromMoEngagePlatform(pushPayload: Map<String, String>): Boolean =
        pushPayload["push_from"] == "moengage"

    fun pushPermissionResponse(context: Context, isGranted: Boolean) {
    }

    /**
     * Creates no channels here, unlike the MoEngage SDK, which sets up its notification channels.
     */
    fun setUpNotificationChannels(context: Context) {
    }

    companion object {
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance(): MoEPushHelper = instance
    }
}
