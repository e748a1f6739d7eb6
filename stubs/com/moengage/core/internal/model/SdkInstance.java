// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.SdkInstance), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model;

import com.moengage.core.async.AsyncTaskHandler;
import com.moengage.core.base.config.RemoteConfig;
import com.moengage.core.base.model.InstanceMeta;
import com.moengage.core.config.InitConfig;
import com.moengage.core.config.SdkConfig;
import com.moengage.core.h.logging.LogAdapter;
import com.moengage.core.h.logging.Logger;
import com.moengage.core.internal.executor.TaskHandler;

import java.util.LinkedHashSet;

/** One configured SDK instance: its id, its configuration and its logger. */
public class SdkInstance {
    public final Logger logger;
    private final InstanceMeta instanceMeta;
    private final InitConfig initConfig;
    private RemoteConfig remoteConfig;
    private final SdkConfig sdkConfig = SdkConfig.Builder.build();
    private final TaskHandler taskHandler = new TaskHandler();
    private final AsyncTaskHandler taskManager = new AsyncTaskHandler();

    public SdkInstance(InstanceMeta instanceMeta, InitConfig initConfig, RemoteConfig remoteConfig) {
        this.instanceMeta = instanceMeta;
        this.initConfig = initConfig;
        this.remoteConfig = remoteConfig;
        this.logger = Logger.factory.createLogger("MoEngage", instanceMeta.getInstanceId(), new LinkedHashSet<LogAdapter>());
    }

    public InstanceMeta getInstanceMeta() {
        return instanceMeta;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public void updateRemoteConfig(RemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public TaskHandler getTaskHandler() {
        return taskHandler;
    }

    public AsyncTaskHandler getTaskManager() {
        return taskManager;
    }
}
