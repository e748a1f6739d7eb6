// Stand-in for the MoEngage SDK (com.moengage.core.internal.lifecycle.LifecycleManager), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.internal.lifecycle;

import android.app.Application;

import com.moengage.core.h.callbacks.ContextCallback;

import java.util.ArrayList;
import java.util.List;

/** Application lifecycle hooks of the SDK; with no tracking service, registering does nothing. */
public final class LifecycleManager {
    public static final LifecycleManager instance = new LifecycleManager();

    private final List<ContextCallback> backgroundListeners = new ArrayList<>();

    private LifecycleManager() {
    }

    public void register(Application application) {
    }

    public void addBackgroundListener(ContextCallback listener) {
        backgroundListeners.add(listener);
    }
}
