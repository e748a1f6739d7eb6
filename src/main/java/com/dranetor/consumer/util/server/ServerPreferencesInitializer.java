/*
 * Supplies the value for the Lazy in ServerPreferences.Companion. invoke returns the shared
 * instance held by ServerPreferences.Holder, which triggers Holder's initialization on the first
 * call.
 */
package com.dranetor.consumer.util.server;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ServerPreferencesInitializer extends Lambda<ServerPreferences> implements Function0<ServerPreferences> {

    public static final ServerPreferencesInitializer instance = new ServerPreferencesInitializer();

    ServerPreferencesInitializer() {
        // 0 is the arity of the function: invoke takes no arguments.
        super(0);
    }

    @Override
    public final ServerPreferences invoke() {
        return ServerPreferences.Holder.instance.getPreferences();
    }
}
