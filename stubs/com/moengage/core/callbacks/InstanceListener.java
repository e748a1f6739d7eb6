// Stand-in for the MoEngage SDK (com.moengage.core.callbacks.InstanceListener), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.callbacks;

/** Hears that an instance is ready. */
public interface InstanceListener {
    void onInstanceReady();
}
