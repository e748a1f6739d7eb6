/*
 * Logs to the Android log for one configured logger, gated by its LogConfig and the global SDK
 * flags; printing goes through LogUtils and the subTag is passed along.
 */
package com.moengage.core.h.logging;

import com.moengage.core.runtime.SdkFlags;
import com.moengage.core.config.LogConfig;

import kotlin.jvm.internal.Intrinsics;

public final class ConfiguredLogAdapter implements LogAdapter {
    /**
     * Supplies the enabled switch and the highest accepted level that isLoggable checks.
     */
    private final LogConfig logConfig;

    public ConfiguredLogAdapter(LogConfig logConfig) {
        Intrinsics.checkNotNullParameter(logConfig, "logConfig");
        this.logConfig = logConfig;
    }

    @Override
    public void printLog(int level, String tag, String subTag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(subTag, "subTag");
        Intrinsics.checkNotNullParameter(message, "message");
        try {
            // Any failure while printing is dropped, so logging never throws into the caller.
            LogUtils.log(level, tag, subTag, message, throwable);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean isLoggable(int level) {
        // A message passes only if config logging or tracking is on, the SDK is enabled, and its
        // level is at most the configured one; with a configured level of 3, level 4 is refused
        // and level 2 accepted.
        return (logConfig.isEnabled() || SdkFlags.INSTANCE.isTrackingEnabled()) && logConfig.getLevel() >= level && SdkFlags.INSTANCE.isSdkEnabled();
    }
}
