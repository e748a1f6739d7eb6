/*
 * Forwards SDK lifecycle events to an optional in-app FeatureModule held in b. The module is
 * created once, when the object is first used. If loading fails, b stays null and every method
 * quietly does nothing. Install and sync events must also pass c before forwarding, while the
 * others forward unconditionally.
 */
package com.moengage.core.internal.inapp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.moengage.core.base.model.InAppResult
import com.moengage.core.base.model.InAppV2Meta
import com.moengage.core.h.logging.Logger
import com.moengage.core.h.module.FeatureModule
import com.moengage.core.internal.model.InAppAction
import com.moengage.core.internal.model.SdkInstance

object InAppManager {

    /**
     * Shares its name with function b; Kotlin allows this because one is a property and the other
     * a function.
     */
    private var b: FeatureModule? = null

    init {
        loadInAppHandler()
    }

    fun a(inAppV2Meta: InAppV2Meta): InAppResult? {
        return b?.createNavigationHandler(inAppV2Meta)
    }

    fun b(context: Context) {
        b?.initialiseModule(context)
    }

    fun e(
        context: Context,
        sdkInstance: SdkInstance
    ) {
        b?.onAppOpen(context, sdkInstance)
    }

    fun f(
        context: Context,
        sdkInstance: SdkInstance
    ) {
        b?.onLogout(context, sdkInstance)
    }

    fun g(activity: Activity) {
        b?.onActivityCreated(activity)
    }

    fun h(activity: Activity) {
        b?.onActivityStarted(activity)
    }

    fun i(activity: Activity) {
        b?.onActivityPaused(activity)
    }

    fun j(activity: Activity) {
        b?.onActivityStopped(activity)
    }

    fun k(
        context: Context,
        pushPayload: Bundle,
        sdkInstance: SdkInstance
    ) {
        if (c(sdkInstance)) {
            b?.onAppInstall(context, sdkInstance, pushPayload)
        }
    }

    fun l(
        context: Context,
        action: InAppAction,
        sdkInstance: SdkInstance
    ) {
        if (c(sdkInstance)) {
            b?.syncModuleData(context, sdkInstance, action)
        }
    }

    /**
     * Requires a loaded module plus two remote config flags: in-app enabled in the module status
     * and the app enabled.
     */
    private fun c(sdkInstance: SdkInstance) =
        b != null && sdkInstance.getRemoteConfig().getModuleStatus().isInAppEnabled() && sdkInstance.getRemoteConfig().isAppEnabled()

    // The InApp module is optional, so its handler is loaded reflectively.
    private fun loadInAppHandler() {
        try {
            // Needs a public no-argument constructor. Any Exception here, including a failed cast,
            // is logged and leaves b null.
            b = Class.forName("com.moengage.inapp.internal.InAppHandlerImpl").newInstance() as FeatureModule
        } catch (e: Exception) {
            Logger.logNoLevelStatic { "Core_InAppManager loadInAppHandler() : InApp Module not present " }
        }
    }
}
