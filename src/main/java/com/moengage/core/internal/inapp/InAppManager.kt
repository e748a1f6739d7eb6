package com.moengage.core.internal.inapp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.moengage.core.h.logging.j_2
import com.moengage.core.h.f0.l_2
import com.moengage.core.h.f0.m
import com.moengage.core.h.f0.n
import com.moengage.core.h.f0.x

object InAppManager {

    private var b: InAppHandler? = null

    /**
     * Loading runs once, on first access to this object.
     */
    init {
        loadInAppHandler()
    }

    fun a(inAppV2Meta: m): n? {
        return b?.c(inAppV2Meta)
    }

    fun b(context: Context) {
        b?.initialiseModule(context)
    }

    fun e(
        context: Context,
        sdkInstance: x
    ) {
        b?.onAppOpen(context, sdkInstance)
    }

    fun f(
        context: Context,
        sdkInstance: x
    ) {
        b?.onLogout(context, sdkInstance)
    }

    fun g(activity: Activity) {
        b?.e(activity)
    }

    fun h(activity: Activity) {
        b?.b(activity)
    }

    fun i(activity: Activity) {
        b?.f(activity)
    }

    fun j(activity: Activity) {
        b?.a(activity)
    }

    fun k(
        context: Context,
        pushPayload: Bundle,
        sdkInstance: x
    ) {
        if (c(sdkInstance)) {
            b?.g(context, sdkInstance, pushPayload)
        }
    }

    fun l(
        context: Context,
        action: l_2,
        sdkInstance: x
    ) {
        if (c(sdkInstance)) {
            b?.d(context, sdkInstance, action)
        }
    }

    /**
     * Push and action events are forwarded only when the handler loaded and both config checks on
     * the instance pass.
     */
    private fun c(sdkInstance: x) =
        b != null && sdkInstance.c().d().a() && sdkInstance.c().g()

    // The InApp module is optional, so its handler is loaded reflectively.
    private fun loadInAppHandler() {
        try {
            // Any failure, including the class being absent, leaves the handler null, making every
            // call in this object a no-op.
            b = Class.forName("com.moengage.inapp.internal.InAppHandlerImpl").newInstance() as InAppHandler
        } catch (e: Exception) {
            j_2.c { "Core_InAppManager loadInAppHandler() : InApp Module not present " }
        }
    }
}
