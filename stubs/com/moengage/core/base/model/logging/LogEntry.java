// Stand-in for the MoEngage SDK (com.moengage.core.base.model.logging.LogEntry), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base.model.logging;

public class LogEntry {
    private final String level;
    private final long time;
    private final LogMessage message;

    public LogEntry(String level, long time, LogMessage message) {
        this.level = level;
        this.time = time;
        this.message = message;
    }

    public String getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

    public LogMessage getMessage() {
        return message;
    }
}
