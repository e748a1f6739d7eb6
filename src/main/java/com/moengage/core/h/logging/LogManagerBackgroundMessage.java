/*
 * Supplies, only when asked, the message text that LogManager logs when flushing fails on
 * background; one shared instance is reused.
 */
package com.moengage.core.h.logging;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LogManagerBackgroundMessage extends Lambda<String> implements Function0<String> {

    public static final LogManagerBackgroundMessage instance = new LogManagerBackgroundMessage();

    LogManagerBackgroundMessage() {
        super(0);
    }

    @Override
    public String invoke() {
        // The trailing separator is followed by the throwable's details from the adapter.
        return "Core_LogManager onAppBackground() : ";
    }
}
