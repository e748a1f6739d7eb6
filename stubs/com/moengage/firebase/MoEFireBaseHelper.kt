// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.firebase

import android.content.Context
import android.util.Log

/** Hands Firebase pushes and tokens to MoEngage; with no MoEngage service they are only logged. */
class MoEFireBaseHelper private constructor() {

    fun passPushPayload(context: Context, payload: Map<String, String>) {
        Log.d(TAG, "passPushPayload ${payload.keys}")
    }

    fun passPushToken(context: Context, token: String) {
        Log.d(TAG, "passPushToken")
    }

    companion object {
        private const val TAG = "MoEFireBaseHelper"
        private val instance = MoEFireBaseHelper()

        @JvmStatic
        fun getInstance(): MoEFireBaseHelper = instance
    }
}
