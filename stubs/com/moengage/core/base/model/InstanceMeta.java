// Stand-in for the MoEngage SDK (com.moengage.core.base.model.InstanceMeta), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base.model;

public class InstanceMeta {
    private final String instanceId;
    private final boolean isFreshInstall;

    public InstanceMeta(String instanceId, boolean isFreshInstall) {
        this.instanceId = instanceId;
        this.isFreshInstall = isFreshInstall;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public boolean isFreshInstall() {
        return isFreshInstall;
    }
}
