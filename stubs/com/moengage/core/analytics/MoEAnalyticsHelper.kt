// Stand-in for the MoEngage SDK, which no registry serves: a plain stand-in with only what the app
// and the vendored com.moengage files use; the analytics and push-marketing service is not rebuilt.
package com.moengage.core.analytics

import android.content.Context
import android.util.Log
import com.moengage.core.Properties
import com.moengage.core.model.AppStatus
import com.moengage.core.model.UserGender

/**
 * Tracks events and user attributes. Nothing is sent: with no MoEngage service here, each call is
 * written to the log only.
 */
object MoEAnalyticsHelper {
    private const val TAG = "MoEAnalyticsHelper"

    fun trackEvent(context: Context, eventName: String, properties: Properties) {
        Log.d(TAG, "trackEvent $eventName $properties")
    }

    fun setAppStatus(context: Context, status: AppStatus) {
        Log.d(TAG, "setAppStatus $status")
    }

    fun setUniqueId(context: Context, uniqueId: String) {
        Log.d(TAG, "setUniqueId")
    }

    fun setFirstName(context: Context, value: String) {
        Log.d(TAG, "setFirstName")
    }

    fun setLastName(context: Context, value: String) {
        Log.d(TAG, "setLastName")
    }

    fun setGender(context: Context, gender: UserGender) {
        Log.d(TAG, "setGender $gender")
    }

    fun setMobileNumber(context: Context, value: String) {
        Log.d(TAG, "setMobileNumber")
    }

    fun setEmailId(context: Context, value: String) {
        Log.d(TAG, "setEmailId")
    }

    fun setUserAttribute(context: Context, attributes: Map<String, Any>) {
        Log.d(TAG, "setUserAttribute ${attributes.keys}")
    }
}
