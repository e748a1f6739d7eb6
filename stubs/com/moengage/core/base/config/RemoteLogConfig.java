// Stand-in for the MoEngage SDK (com.moengage.core.base.config.RemoteLogConfig), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base.config;

public class RemoteLogConfig {
    private final boolean isLoggingEnabled;
    private final int logLevel;

    public RemoteLogConfig(boolean isLoggingEnabled, int logLevel) {
        this.isLoggingEnabled = isLoggingEnabled;
        this.logLevel = logLevel;
    }

    public boolean isLoggingEnabled() {
        return isLoggingEnabled;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
