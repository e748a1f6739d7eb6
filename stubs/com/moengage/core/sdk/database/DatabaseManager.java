// Stand-in for the MoEngage SDK (com.moengage.core.sdk.database.DatabaseManager), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.sdk.database;

import android.content.Context;

import com.moengage.core.internal.model.SdkInstance;

/** The instance's database; nothing is stored here. */
public class DatabaseManager {
    public DatabaseManager(Context context, SdkInstance sdkInstance) {
    }

    public void enableSdkData() {
    }

    public void clearData() {
    }
}
