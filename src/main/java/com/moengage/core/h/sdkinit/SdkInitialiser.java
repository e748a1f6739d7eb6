/*
 * Builds and registers SDK instances from a MoEngage builder, serialised on one lock.
 * initialiseSdk2 sets the tracking flag, checks and formats the app id, creates the instance with
 * default remote config and asks SdkInstanceManager to accept it; an accepted instance gets its
 * application and lifecycle registered and a background job that loads stored configuration. That
 * job replaces the remote config, may attach a database log adapter through LogManager, and
 * restores stored keys into the cache. updateSdkState runs initialisation first and then enables
 * or disables the new instance.
 */
package com.moengage.core.h.sdkinit;

import android.content.Context;

import com.moengage.core.MoEngage;
import com.moengage.core.sdk.InstanceRegistry;
import com.moengage.core.base.SdkInstanceManager;
import com.moengage.core.base.config.RemoteConfigLoader;
import com.moengage.core.async.Job;
import com.moengage.core.h.logging.DatabaseLogAdapter;
import com.moengage.core.h.logging.LogManager;
import com.moengage.core.h.logging.Logger;
import com.moengage.core.base.model.InstanceMeta;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.runtime.SdkFlags;
import com.moengage.core.internal.utils.StringUtils;
import com.moengage.core.config.LogConfig;
import com.moengage.core.model.SegmentType;
import com.moengage.core.model.TrackingStatus;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.Set;

public final class SdkInitialiser {

    /**
     * Prefix for every message this class logs through the Lambda message classes below.
     */
    private final String tag = "Core_InitialisationHandler";

    /**
     * Held for the whole of initialiseSdk2, so two initialisations never interleave their checks
     * and registration.
     */
    private final Object lock = new Object();

    /**
     * Method to be called to set up the new sdk instance from the ground up
     *
     * @param moEngage the configuration details associated
     * @param isFreshInstall fresh install status
     * @return the instance of the instance created else null
     */
    public final SdkInstance initialiseSdk2(final MoEngage moEngage, boolean isFreshInstall) {
        Intrinsics.checkNotNullParameter(moEngage, "moEngage");
        synchronized (lock) {
            MoEngage.Builder builder = moEngage.getBuilder();
            Context context = builder.getApplication().getApplicationContext();
            //seting tracking status
            SdkFlags.INSTANCE.setTrackingEnabled(StringUtils.isTrackingEnabled(context));

            // A blank app id throws out of the synchronized block, leaving no instance added.
            if (StringsKt.isBlank(builder.getAppId())) {
                throw new IllegalStateException("App-Id is empty, SDK cannot be initialised.");
            }

            // The init config keeps the formatted app id.
            builder.getInitConfig().setAppId(StringUtils.getFormattedAppId(builder.getAppId()));

            // Remote config starts as defaults; the disk load job swaps it later, so callers may
            // see defaults right after this returns.
            final SdkInstance sdkInstance = new SdkInstance(new InstanceMeta(builder.getAppId(), isFreshInstall), builder.getInitConfig(), com.moengage.core.base.config.RemoteConfigDefaults.getDefaultConfig());

            // A false result means the instance was rejected; the code then logs it and returns
            // null.
            if (SdkInstanceManager.instance.addInstance(sdkInstance)) {
                // Segment integrations skip application registration with the core controller.
                if (builder.getInitConfig().getIntegrationPartner() != SegmentType.SEGMENT) {
                    InstanceRegistry.INSTANCE.getCoreController(sdkInstance).registerApplication(builder.getApplication());
                }
                // register for lifecycle callbacks.
                com.moengage.core.internal.lifecycle.LifecycleManager.instance.register(builder.getApplication());

                // The disk load runs through the instance's task handler, so this method returns
                // without waiting for it.
                sdkInstance.getTaskHandler().execute(new Job("LOAD_CONFIGURATION_FROM_DISK", true, () -> runLoadConfigurationFromDisk(this, context, sdkInstance)));
                try {
                    // Mask 2 keeps level 3 and sends no throwable; each text is built only if an
                    // adapter accepts level 3.
                    Logger.logWithDefaults(sdkInstance.logger, 3, null, new SdkVersionLog(this), 2, null);
                    Logger.logWithDefaults(sdkInstance.logger, 3, null, new ConfigLog(this, sdkInstance), 2, null);
                    Logger.logWithDefaults(sdkInstance.logger, 3, null, new MainThreadLog(this), 2, null);
                } catch (Throwable e) {
                    // Any failure in the start-up logs is reported at level 1 and the accepted
                    // instance is still returned.
                    sdkInstance.logger.log(1, e, new InitErrorLog(this));
                }
                return sdkInstance;
            } else {
                // Uses the static logger at level 5 (mask 3), since the rejected instance was not
                // registered.
                Logger.LoggerCompanion.logWithDefaults(Logger.factory, 0, null, new MaxInstanceLog(this, sdkInstance), 3, null);
                return null;
            }
        }
    }

    /**
     * Bridges the queued Job to the instance method, carrying this initialiser, the context and
     * the instance.
     */
    private static final void runLoadConfigurationFromDisk(SdkInitialiser this$0, Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(sdkInstance, "$sdkInstance");
        Intrinsics.checkNotNullExpressionValue(context, "context");
        this$0.loadConfigurationFromDisk2(context, sdkInstance);
    }

    /**
     * Steps run in order: the remote config must be loaded before its log config is read to decide
     * on database logging. An exception at any step logs at level 1 and skips the steps after it.
     */
    private final void loadConfigurationFromDisk2(Context context, SdkInstance sdkInstance) {
        try {
            Logger.logWithDefaults(sdkInstance.logger, 0, null, new LoadConfigurationStartLog(this), 3, null);
            // Replaces the defaults set in initialiseSdk2 with the loaded remote config.
            sdkInstance.updateRemoteConfig(new RemoteConfigLoader().load(context, sdkInstance));
            if(sdkInstance.getRemoteConfig().getLogConfig().isLoggingEnabled()){
                // The adapter goes both into the instance's logger, to receive messages, and into
                // LogManager, so background flushes it.
                DatabaseLogAdapter databaseLogAdapter = new DatabaseLogAdapter(context, sdkInstance);
                sdkInstance.logger.addAdapter(databaseLogAdapter);
                LogManager.instance.addBufferedAdapter(databaseLogAdapter);
            }
            // When the repository reports debug logging on, the init log config is replaced with a
            // LogConfig built from 5 and true.
            if (InstanceRegistry.INSTANCE.getRepositoryManager(context, sdkInstance).isDebugLogEnabled()) {
                sdkInstance.getInitConfig().setLogConfig(new LogConfig(5, true));
            }
            // A null result leaves the cache unchanged.
            Set<String> renameKeys = InstanceRegistry.INSTANCE.getRepositoryManager(context, sdkInstance).getStoredKeys();
            if (renameKeys != null)
                InstanceRegistry.INSTANCE.getCacheManager(sdkInstance).setStoredKeys(renameKeys);
        } catch (Exception e) {
            sdkInstance.logger.log(1, e, new LoadConfigurationErrorLog(this));
        }
    }

    /**
     * Update the SDK state on basis of the passed parameters.
     *
     * @param moEngage   The SDK configuration
     * @param sdkState State of the SDK
     */
    public final void updateSdkState(MoEngage moEngage, boolean isFreshInstall, TrackingStatus sdkState) {
        // A rejected or failed initialisation returns early; states other than ENABLED and
        // DISABLED leave the instance as initialised.
        Intrinsics.checkNotNullParameter(moEngage, "moEngage");
        Intrinsics.checkNotNullParameter(sdkState, "sdkState");
        SdkInstance sdkInstance = initialiseSdk2(moEngage, isFreshInstall);
        if (sdkInstance == null)
            return;
        else if (sdkState == TrackingStatus.ENABLED) {
            com.moengage.core.SdkStateHelper.enableSdk(moEngage.getBuilder().getApplication().getApplicationContext(), sdkInstance.getInstanceMeta().getInstanceId());
        } else if (sdkState == TrackingStatus.DISABLED) {
            com.moengage.core.SdkStateHelper.disableSdk(moEngage.getBuilder().getApplication().getApplicationContext(), sdkInstance.getInstanceMeta().getInstanceId());
        }
    }

    /**
     * Text for the start of the disk load, built only when the log call is accepted.
     */
    private static final class LoadConfigurationStartLog extends Lambda<String> implements Function0<String> {
        LoadConfigurationStartLog(SdkInitialiser sdkInitialiser) {
            super(0);
            this.this$0 = sdkInitialiser;
        }

        @Override
        public String invoke() {
            return Intrinsics.stringPlus(this.this$0.tag, " loadConfigurationFromDisk() ");
        }

        private final SdkInitialiser this$0;
    }

    /**
     * Same text as the start message; the throwable passed with it tells the failure apart.
     */
    private static final class LoadConfigurationErrorLog extends Lambda<String> implements Function0<String> {
        LoadConfigurationErrorLog(SdkInitialiser sdkInitialiser) {
            super(0);
            this.this$0 = sdkInitialiser;
        }

        @Override
        public String invoke() {
            return Intrinsics.stringPlus(this.this$0.tag, " loadConfigurationFromDisk() ");
        }

        private final SdkInitialiser this$0;
    }

    /**
     * Keeps the rejected instance so its id appears in the message.
     */
    private static final class MaxInstanceLog extends Lambda<String> implements Function0<String> {
        MaxInstanceLog(SdkInitialiser sdkInitialiser, SdkInstance sdkInstance) {
            super(0);
            this.this$0 = sdkInitialiser;
            this.$sdkInstance = sdkInstance;
        }

        @Override
        public String invoke() {
            return Intrinsics.stringPlus(this.this$0.tag, " initialiseSdk() : Max instance count reached, rejecting instance. App-id: " + this.$sdkInstance.getInstanceMeta().getInstanceId());
        }

        private final SdkInstance $sdkInstance;
        private final SdkInitialiser this$0;
    }

    /**
     * Paired with the throwable caught during start-up logging.
     */
    private static final class InitErrorLog extends Lambda<String> implements Function0<String> {
        InitErrorLog(SdkInitialiser sdkInitialiser) {
            super(0);
            this.this$0 = sdkInitialiser;
        }

        @Override
        public String invoke() {
            return Intrinsics.stringPlus(this.this$0.tag, " initialiseSdk() : ");
        }

        private final SdkInitialiser this$0;
    }

    /**
     * The check runs when the text is built, inside the log call on the initialising thread.
     */
    private static final class MainThreadLog extends Lambda<String> implements Function0<String> {
        MainThreadLog(SdkInitialiser sdkInitialiser) {
            super(0);
            this.this$0 = sdkInitialiser;
        }

        @Override
        public String invoke() {
            return this.this$0.tag + " initialiseSdk(): Is SDK initialised on main thread: " + StringUtils.isMainThread();
        }

        private final SdkInitialiser this$0;
    }

    /**
     * Prints the init config through its string form when the message is built.
     */
    private static final class ConfigLog extends Lambda<String> implements Function0<String> {
        ConfigLog(SdkInitialiser sdkInitialiser, SdkInstance sdkInstance) {
            super(0);
            this.this$0 = sdkInitialiser;
            this.$sdkInstance = sdkInstance;
        }

        @Override
        public String invoke() {
            return this.this$0.tag + " initialiseSdk() : Config: " + this.$sdkInstance.getInitConfig();
        }

        private final SdkInstance $sdkInstance;
        private final SdkInitialiser this$0;
    }

    /**
     * Reads the SDK version only when an adapter accepts the message.
     */
    private static final class SdkVersionLog extends Lambda<String> implements Function0<String> {
        SdkVersionLog(SdkInitialiser sdkInitialiser) {
            super(0);
            this.this$0 = sdkInitialiser;
        }

        @Override
        public String invoke() {
            return this.this$0.tag + " initialiseSdk() : SDK version : " + StringUtils.getSdkVersion();
        }

        private final SdkInitialiser this$0;
    }
}
