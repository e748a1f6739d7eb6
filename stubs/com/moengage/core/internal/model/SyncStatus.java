// Stand-in for the MoEngage SDK (com.moengage.core.internal.model.SyncStatus), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.model;

public class SyncStatus {
    private final boolean isTrackingEnabled;

    public SyncStatus(boolean isTrackingEnabled) {
        this.isTrackingEnabled = isTrackingEnabled;
    }

    public boolean isTrackingEnabled() {
        return isTrackingEnabled;
    }
}
