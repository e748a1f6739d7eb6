// Stand-in for the MoEngage SDK (com.moengage.core.sdk.storage.CacheManager), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.storage;

import java.util.HashSet;
import java.util.Set;

/** In-memory values of an instance. */
public class CacheManager {
    private Set<String> storedKeys = new HashSet<>();

    public void setStoredKeys(Set<String> storedKeys) {
        this.storedKeys = storedKeys;
    }
}
