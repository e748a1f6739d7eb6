package com.moengage.core.h.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.moengage.core.internal.model.InAppAction;
import com.moengage.core.base.model.InAppResult;
import com.moengage.core.base.model.InAppV2Meta;
import com.moengage.core.internal.model.SdkInstance;

/**
 * A Feature Module provides an interface to be enforced for all the external
 * modules to conform.
 */

public interface FeatureModule {

    /**
     * Method to be called when the external module is initialise
     *
     * @param context the application context
     */
    void initialiseModule(Context context);

    /**
     * @param context     The application context
     * @param sdkInstance SDK configuration
     */
    void onAppOpen(Context context, SdkInstance sdkInstance);

    /**
     * @param context     The application context
     * @param sdkInstance SDK configuration
     */
    void onLogout(Context context, SdkInstance sdkInstance);


    /**
     * @param context       the current {@link Context}
     * @param sdkInstance   SDK configuration
     * @param configuration configuration details to be used for the module
     */
    void onAppInstall(Context context, SdkInstance sdkInstance,
                      Bundle configuration);

    /**
     * @param context     the current {@link Context}
     * @param sdkInstance SDK configuration
     * @param configMeta  config meta to be attached for the communication
     */
    void syncModuleData(Context context, SdkInstance sdkInstance, InAppAction configMeta);


    /**
     * @param action the action performed
     * @return the result of the operation
     */
    InAppResult createNavigationHandler(InAppV2Meta action);


    /**
     * @param activity activity on which the function was called
     */
    void onActivityCreated(Activity activity);

    /**
     * @param activity activity on which the function was called
     */
    void onActivityStarted(Activity activity);

    /**
     * @param activity activity on which the function was called
     */
    void onActivityPaused(Activity activity);


    /**
     * @param activity activity on which the function was called
     */
    void onActivityStopped(Activity activity);



}
