// Stand-in for the MoEngage SDK (com.moengage.core.parser.RepositoryManager), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.parser;

import com.moengage.core.base.model.logging.LogEntry;
import com.moengage.core.internal.model.DeviceAttribute;
import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.network.remote.RemoteDataSource;
import com.moengage.core.parser.db.NetworkDataSource;
import com.moengage.core.sdk.model.Preferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An instance's stored state. Nothing persists: values live for the process, and the SDK starts
 * enabled with tracking on.
 */
public class RepositoryManager {
    private final Map<String, DeviceAttribute> deviceAttributes = new HashMap<>();
    private Preferences sdkState = new Preferences(true);
    private boolean dataTracking = true;

    public RepositoryManager(RemoteDataSource remoteDataSource, NetworkDataSource localDataSource, SdkInstance sdkInstance) {
    }

    public DeviceAttribute getDeviceAttribute(String name) {
        return deviceAttributes.get(name);
    }

    public void saveDeviceAttribute(DeviceAttribute deviceAttribute) {
        deviceAttributes.put(deviceAttribute.getName(), deviceAttribute);
    }

    public Preferences getSdkState() {
        return sdkState;
    }

    public void saveSdkStatus(Preferences sdkStatus) {
        this.sdkState = sdkStatus;
    }

    public void setDataTracking(boolean enabled) {
        this.dataTracking = enabled;
    }

    public void clearStorage() {
        deviceAttributes.clear();
    }

    public boolean isDebugLogEnabled() {
        return false;
    }

    public Set<String> getStoredKeys() {
        return new HashSet<>();
    }

    public void storeLogs(List<LogEntry> logs) {
    }
}
