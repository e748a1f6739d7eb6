// Stand-in for the MoEngage SDK (com.moengage.core.base.model.logging.LogMessage), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.base.model.logging;

public class LogMessage {
    private final String message;
    private final String stackTrace;

    public LogMessage(String message, String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
