// Stand-in for the MoEngage SDK (com.moengage.core.parser.db.NetworkDataSource), which no
// registry serves: a plain stand-in with only what the vendored com.moengage files use; the
// analytics and push-marketing service is not rebuilt.
package com.moengage.core.parser.db;

import android.content.Context;

import com.moengage.core.internal.model.SdkInstance;
import com.moengage.core.sdk.storage.DataStore;

/** Local data of an instance that network calls need. */
public class NetworkDataSource {
    public NetworkDataSource(Context context, DataStore dataStore, SdkInstance sdkInstance) {
    }
}
