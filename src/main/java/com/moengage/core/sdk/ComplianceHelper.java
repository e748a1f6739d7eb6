/*
 * Applies compliance actions to one SDK instance: turning the SDK on or off, stopping data
 * tracking, wiping stored data and switching the instance config. Every method reaches that
 * instance's repository and database managers through InstanceRegistry, so repeated calls share
 * the same cached objects. Status saves, tracking changes and data wipes are handed to the
 * instance's task manager. disableSdk chains a status save with a wipe, and updateInstanceConfig
 * ends by turning tracking off.
 */
package com.moengage.core.sdk;

import android.content.Context;

import com.moengage.core.config.ConfigUpdate;
import com.moengage.core.sdk.model.ComplianceType;
import com.moengage.core.sdk.model.Preferences;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.h.lifecycle.DataManager;
import com.moengage.core.h.logging.Logger;

import kotlin.jvm.internal.Intrinsics;

public final class ComplianceHelper {

    private final String tag = "Core_ComplianceHelper";

    /**
     * Key for all registry lookups and the source of the logger, task manager and config used
     * below.
     */
    private final SdkInstance sdkInstance;

    public ComplianceHelper(SdkInstance sdkInstance) {

        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");

        this.sdkInstance = sdkInstance;
    }

    
    public final void enableSdk(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            Logger.logWithDefaults(sdkInstance.logger, 0, null, () -> tag + " enableSdk() : ", 3, null);

            // Database data is re-enabled only when the stored state says the SDK is off, so
            // enabling an already enabled SDK leaves the database alone; the status is saved
            // either way.
            if (!InstanceRegistry.INSTANCE.getRepositoryManager(context, sdkInstance).getSdkState().isEnabled()) {
                InstanceRegistry.INSTANCE.getDatabaseManager(context, sdkInstance).enableSdkData();
            }

            updateSdkStatus(context, new Preferences(true));
        } catch (Exception e) {
            // Failures are logged at level 1 and swallowed, so callers get no signal that enabling
            // failed.
            sdkInstance.logger.log(
                1,
                e,
                () -> tag + " enableSdk() : "
            );
        }
    }

    
    public final void disableSdk(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            Logger.logWithDefaults(sdkInstance.logger, 0, null, () -> tag + " disableSdk() : ", 3, null);

            // The status is saved before the wipe. ComplianceType.OTHER is not GDPR, so the
            // database is cleared as well as storage.
            updateSdkStatus(context, new Preferences(false));

            clearData(context, ComplianceType.OTHER);

        } catch (Exception e) {
            sdkInstance.logger.log(
                1,
                e,
                () -> tag + " disableSdk() : "
            );
        }
    }

    
    /**
     * Turns tracking off inside a submitted task rather than directly in this call.
     */
    public final void disableDataTracking(Context context) {

        Intrinsics.checkNotNullParameter(context, "context");

        sdkInstance.getTaskManager().submit(() -> {
            InstanceRegistry.INSTANCE.getRepositoryManager(context, sdkInstance).setDataTracking(false);
        });
    }

    
    /**
     * Wipes in a fixed order: repository storage, then the database unless the type is GDPR, then
     * DataManager's data. For example, OTHER clears all three, while GDPR clears only the first
     * and last. Any exception inside the task is logged, not rethrown.
     */
    public final void clearData(Context context, ComplianceType complianceType) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(complianceType, "complianceType");

        sdkInstance.getTaskManager().submit(() -> {
            try {

                Logger.logWithDefaults(sdkInstance.logger, 0, null, () -> tag + " clearData() : ", 3, null);

                InstanceRegistry.INSTANCE.getRepositoryManager(context, sdkInstance).clearStorage();

                // the database is only cleared when the request is not a GDPR one
                if (complianceType != ComplianceType.GDPR)
                    InstanceRegistry.INSTANCE.getDatabaseManager(context, sdkInstance).clearData();
                DataManager.INSTANCE.clearData(context, sdkInstance);

            } catch (Exception e) {
                sdkInstance.logger.log(1, e, () -> tag + " clearData() : ");
            }
        });
    }

    
    /**
     * Persists the given preferences through the repository manager as a submitted task; enableSdk
     * passes true and disableSdk passes false.
     */
    public final void updateSdkStatus(Context context, Preferences sdkStatus) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkStatus, "sdkStatus");

        sdkInstance.getTaskManager().submit(() -> {
            InstanceRegistry.INSTANCE.getRepositoryManager(context, sdkInstance).saveSdkStatus(sdkStatus);
        });
    }

    
    public final void updateInstanceConfig(Context context) {

        Intrinsics.checkNotNullParameter(context, "context");

        Logger.logWithDefaults(sdkInstance.logger, 0, null, () -> tag + " updateInstanceConfig() : ", 3, null);

        DataManager.INSTANCE.updateInstanceConfig(context, sdkInstance);

        // The new config keeps the current remote version and app id, passing false as the middle
        // argument.
        ConfigUpdate configUpdate = new ConfigUpdate(sdkInstance.getSdkConfig().getRemoteConfig().getVersion(),
                false, sdkInstance.getSdkConfig().getRemoteConfig().getAppId());

        sdkInstance.getSdkConfig().updateConfig(configUpdate);

        disableDataTracking(context);
    }

}
