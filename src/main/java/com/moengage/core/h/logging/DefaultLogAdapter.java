/*
 * Prints to the Android log whenever tracking and the SDK are both enabled, whatever the message
 * level, and drops the subTag.
 */
package com.moengage.core.h.logging;

import com.moengage.core.runtime.SdkFlags;

import kotlin.jvm.internal.Intrinsics;

public final class DefaultLogAdapter implements LogAdapter {

    @Override
    public void printLog(int level, String tag, String subTag, String message, Throwable throwable) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(subTag, "subTag");
        Intrinsics.checkNotNullParameter(message, "message");
        try {
            // An empty subTag is passed, so LogUtils prints the message without any prefix.
            LogUtils.log(level, tag, "", message, throwable);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public boolean isLoggable(int msgLevel) {
        // The level is not checked, so every level from 0 to 5 passes while both flags are on.
        return SdkFlags.INSTANCE.isTrackingEnabled() && SdkFlags.INSTANCE.isSdkEnabled();
    }
}
