// Stand-in for the MoEngage SDK (com.moengage.core.sdk.storage.StorageProvider), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.storage;

import android.content.Context;

import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.internal.utils.StringUtils;

/** Gives each instance its key-value storage. */
public final class StorageProvider {
    public static final StorageProvider INSTANCE = new StorageProvider();

    private StorageProvider() {
    }

    public DataStore getInstance(Context context, SdkInstance sdkInstance) {
        return StringUtils.createDataStore(context);
    }
}
