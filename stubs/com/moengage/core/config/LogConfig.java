// Stand-in for the MoEngage SDK (com.moengage.core.config.LogConfig), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.config;

public class LogConfig {
    private final int level;
    private final boolean isEnabled;

    public LogConfig(int level, boolean isEnabled) {
        this.level = level;
        this.isEnabled = isEnabled;
    }

    public int getLevel() {
        return level;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
