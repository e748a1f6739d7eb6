// Stand-in for the MoEngage SDK (com.moengage.core.base.SdkInstanceManager), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base;

import com.moengage.core.internal.model.SdkInstance;

import java.util.LinkedHashMap;
import java.util.Map;

/** The configured instances, by instance id. */
public final class SdkInstanceManager {
    public static final SdkInstanceManager instance = new SdkInstanceManager();

    private final Map<String, SdkInstance> instances = new LinkedHashMap<>();

    private SdkInstanceManager() {
    }

    /** Keeps the instance under its id; false when an instance of that id is already there. */
    public synchronized boolean addInstance(SdkInstance sdkInstance) {
        String id = sdkInstance.getInstanceMeta().getInstanceId();
        if (instances.containsKey(id)) {
            return false;
        }
        instances.put(id, sdkInstance);
        return true;
    }
}
