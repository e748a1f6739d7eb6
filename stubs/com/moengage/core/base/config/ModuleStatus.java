// Stand-in for the MoEngage SDK (com.moengage.core.base.config.ModuleStatus), which no registry
// serves: a plain stand-in with only what the vendored com.moengage files use; the analytics and
// push-marketing service is not rebuilt.
package com.moengage.core.base.config;

/** Which optional SDK modules may run. */
public class ModuleStatus {
    private final boolean isInAppEnabled;

    public ModuleStatus(boolean isInAppEnabled) {
        this.isInAppEnabled = isInAppEnabled;
    }

    public boolean isInAppEnabled() {
        return isInAppEnabled;
    }
}
