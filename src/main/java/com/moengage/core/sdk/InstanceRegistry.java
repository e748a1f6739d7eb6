/*
 * Process-wide cache of per-instance core components, with one map per component type keyed by the
 * instance id from SdkInstance metadata. Each getter creates its component on first request and
 * returns the same object afterwards, so callers such as ComplianceHelper share one repository or
 * database manager per instance. Lookups first read the map without locking. On a miss they
 * re-read and fill it while holding the InstanceRegistry class lock, so concurrent first calls for
 * one id create at most one object. No getter removes entries.
 */
package com.moengage.core.sdk;

import android.content.Context;

import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.sdk.storage.CacheManager;
import com.moengage.core.sdk.storage.StorageProvider;
import com.moengage.core.sdk.database.DatabaseManager;
import com.moengage.core.internal.data.reports.ReportHandler;
import com.moengage.core.network.remote.ApiManager;
import com.moengage.core.network.remote.RemoteDataSourceImpl;
import com.moengage.core.parser.DataSets;
import com.moengage.core.parser.RepositoryManager;
import com.moengage.core.parser.db.NetworkDataSource;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InstanceRegistry {

    /**
     * Sole instance: the constructor is private and all maps are static, so every caller sees the
     * same entries.
     */
    public static final InstanceRegistry INSTANCE = new InstanceRegistry();

    private InstanceRegistry() {

    }

    /**
     * Insertion-ordered maps from instance id to component. They are plain maps, and every write
     * to them happens under the class lock.
     */
    private static final Map<String, CoreController> controllers = new LinkedHashMap<>();
    private static final Map<String, DatabaseManager> databaseManagers = new LinkedHashMap<>();
    private static final Map<String, CacheManager> cacheManagers = new LinkedHashMap<>();
    private static final Map<String, RepositoryManager> repositoryManagers = new LinkedHashMap<>();
    private static final Map<String, DataSets> requestManagers = new LinkedHashMap<>();
    private static final Map<String, ReportHandler> reportHandlers = new LinkedHashMap<>();

    public final CoreController getCoreController(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");

        CoreController instance = controllers.get(sdkInstance.getInstanceMeta().getInstanceId());

        if (instance == null) {
            synchronized (InstanceRegistry.class) {

                // Re-read under the lock so a caller that lost the race reuses the object another
                // caller just stored instead of building a second one.
                instance = controllers.get(sdkInstance.getInstanceMeta().getInstanceId());

                if (instance == null) {
                    instance = new CoreController(sdkInstance);
                }

                // The put runs even when the re-read found an object, storing the same value
                // again.
                controllers.put(sdkInstance.getInstanceMeta().getInstanceId(), instance);
            }
        }

        return instance;
    }

    public final DatabaseManager getDatabaseManager(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");

        DatabaseManager instance = databaseManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

        if (instance == null) {
            synchronized (InstanceRegistry.class) {

                instance = databaseManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

                // The context is used only when the manager is first built; later calls with a
                // different context get the cached manager.
                if (instance == null) {
                    instance = new DatabaseManager(context, sdkInstance);
                }

                databaseManagers.put(sdkInstance.getInstanceMeta().getInstanceId(), instance);

            }
        }

        return instance;
    }

    public final ReportHandler getReportHandler(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");

        ReportHandler instance = reportHandlers.get(sdkInstance.getInstanceMeta().getInstanceId());

        if (instance == null) {
            synchronized (InstanceRegistry.class) {

                instance = reportHandlers.get(sdkInstance.getInstanceMeta().getInstanceId());

                if (instance == null) {
                    instance = new ReportHandler(sdkInstance);
                }

                reportHandlers.put(sdkInstance.getInstanceMeta().getInstanceId(), instance);

            }
        }

        return instance;
    }

    public final CacheManager getCacheManager(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");

        CacheManager instance = cacheManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

        if (instance == null) {
            synchronized (InstanceRegistry.class) {

                instance = cacheManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

                if (instance == null) {
                    // CacheManager is built with no arguments, so managers for different ids
                    // differ only by their map key.
                    instance = new CacheManager();
                }

                cacheManagers.put(sdkInstance.getInstanceMeta().getInstanceId(), instance);

            }
        }

        return instance;
    }

    public final RepositoryManager getRepositoryManager(Context context, SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");

        RepositoryManager instance = repositoryManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

        if (instance == null) {
            synchronized (InstanceRegistry.class) {

                instance = repositoryManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

                if (instance == null) {
                    // A new repository manager pairs a remote source built on an ApiManager with a
                    // local source that uses the instance's StorageProvider storage; both get the
                    // same SdkInstance.
                    instance = new RepositoryManager(
                        new RemoteDataSourceImpl(new ApiManager(sdkInstance)),
                        new NetworkDataSource(
                            context,
                            StorageProvider.INSTANCE.getInstance(context, sdkInstance),
                            sdkInstance
                        ),
                        sdkInstance);
                }

                repositoryManagers.put(sdkInstance.getInstanceMeta().getInstanceId(), instance);

            }
        }

        return instance;
    }

    /**
     * Uses the same lazy, locked creation as the other getters, yielding one DataSets per instance
     * id.
     */
    public final DataSets getRequestManager(SdkInstance sdkInstance) {
        Intrinsics.checkNotNullParameter(sdkInstance, "sdkInstance");

        DataSets instance = requestManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

        if (instance == null) {
            synchronized (InstanceRegistry.class) {

                instance = requestManagers.get(sdkInstance.getInstanceMeta().getInstanceId());

                if (instance == null) {
                    instance = new DataSets();
                }

                requestManagers.put(sdkInstance.getInstanceMeta().getInstanceId(), instance);

            }
        }

        return instance;
    }

}
