package com.moengage.core.h.lifecycle;

import android.content.Context;

import com.moengage.core.internal.model.SdkInstance;

/**
 * Interface defining the contract for state change listeners.
 */
public interface LifecycleListener {

    /**
     * @param context     the current {@link Context}
     * @param sdkInstance SDK configuration
     */
    void onForeground(Context context, SdkInstance sdkInstance);

    /**
     * @param context     the current {@link Context}
     * @param sdkInstance SDK configuration
     */
    void onBackground(Context context, SdkInstance sdkInstance);

    /**
     * @param context     The application context
     * @param sdkInstance SDK configuration
     */
    void onAppOpen(Context context, SdkInstance sdkInstance);

}
